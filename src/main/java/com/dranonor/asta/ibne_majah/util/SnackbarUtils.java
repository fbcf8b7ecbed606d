/*
 * Shows an indefinite snackbar on the given view whose action carries the btn_retry label and runs
 * the listener when tapped; HadithListTest finds it by the text Retry.
 */
package com.dranonor.asta.ibne_majah.util;

import android.view.View;

import com.dranonor.asta.ibne_majah.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    /** Stays until its retry action is tapped. */
    public static void showRetrySnackbar(View view, String text, View.OnClickListener listener) {
        Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.btn_retry, listener)
                .show();
    }
}
