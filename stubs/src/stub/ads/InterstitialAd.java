// Stand-in for the ad network's interstitial ad: no ad service can be had here. It is loaded at
// once and shows a plain dialog labelled as an advertisement; closing it reports back.
package stub.ads;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.dranonor.asta.ibne_majah.R;

public class InterstitialAd {

    private final Runnable onClosed;

    public InterstitialAd(Runnable onClosed) {
        this.onClosed = onClosed;
    }

    public void show(Activity activity) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.ad_label)
                .setPositiveButton(R.string.ad_close, null)
                .create();
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
    }
}
