/*
 * A DialogFragment listing plain items. A tap closes the dialog and tells the listener which index
 * was chosen.
 */
package com.dranonor.asta.ibne_majah.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A list of items; a tap reports the item's index.
 */
public class ListPickerDialog extends DialogFragment {

    public interface ListPickerDialogListener {
        void onConfirmed(DialogFragment dialog, int which);
    }

    private final String title;
    private final String[] items;
    private final ListPickerDialogListener listener;

    public ListPickerDialog(String title, String[] items, ListPickerDialogListener listener) {
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setItems closes the dialog on a tap. The listener gets this dialog together with the
        // 0-based index into items, so one listener can serve several pickers.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setItems(items, (dialog, which) -> listener.onConfirmed(this, which))
                .create();
    }
}
