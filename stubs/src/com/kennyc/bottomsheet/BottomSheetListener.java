// Stand-in for the bottom sheet library's listener (the library is not served here).
package com.kennyc.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {
    void onSheetShown(BottomSheet bottomSheet, Object object);

    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem, Object object);

    void onSheetDismissed(BottomSheet bottomSheet, Object object, int dismissEvent);
}
