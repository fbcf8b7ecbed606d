/*
 * Asks whether to buy ad removal: the donate button calls onRemoveAdsClicked and cancel calls
 * onRemoveAdsCancelled. Closing the dialog with the back key or an outside tap calls neither, so
 * the listener cannot count on one of the two being called.
 */
package com.dranonor.asta.ibne_majah.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranonor.asta.ibne_majah.R;

/**
 * Offers the remove-ads purchase.
 */
public class RemoveAdsDialog extends DialogFragment {

    public interface RemoveAdsListener {
        void onRemoveAdsClicked();

        void onRemoveAdsCancelled();
    }

    private final RemoveAdsListener listener;

    public RemoveAdsDialog(RemoveAdsListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_title_remove_ads)
                .setMessage(R.string.dialog_message_remove_ads)
                .setPositiveButton(R.string.action_donate, (dialog, which) -> listener.onRemoveAdsClicked())
                .setNegativeButton(R.string.dialog_btn_cancel, (dialog, which) -> listener.onRemoveAdsCancelled())
                .create();
    }
}
