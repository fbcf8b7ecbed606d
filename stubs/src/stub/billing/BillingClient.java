// Stand-in for the app store's billing service, which can't be had here. Nothing is ever paid
// through it: a purchase answers unpaid unless a test's own call has marked the item owned.
package stub.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {

    private static final Set<String> owned = new HashSet<>();

    /** For tests only: marks an item as bought. */
    public static void setOwnedForTest(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    /** True only when the item is owned; an unpaid purchase is never completed. */
    public static boolean purchase(Activity activity, String sku) {
        return isOwned(sku);
    }

    public static boolean isOwned(String sku) {
        return owned.contains(sku);
    }
}
