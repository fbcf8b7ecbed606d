/*
 * Builds and shows AlertDialogs straight away from static helpers, sending button taps to a
 * ConfirmListener. Closing a dialog with the back key or an outside tap calls no listener method.
 */
package com.dranonor.asta.ibne_majah.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * A question with a confirm and a cancel button, or a message with one button.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public static void show(Activity activity, String message, String title, String positive,
                            String negative, ConfirmListener listener) {
        // The dialog stays cancelable here, so it can close with no callback. The listener must
        // not be null, because both buttons call it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(negative, (dialog, which) -> listener.onCancel())
                .show();
    }

    /** The listener may be null; its onConfirm runs when the button is tapped. */
    public static void showInfo(Activity activity, String message, String title, String positive,
                                boolean cancelable, ConfirmListener listener) {
        // With cancelable false, the back key does nothing and the button is the only way to close
        // the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .show();
    }
}
