/*
 * Shows single-choice options in a DialogFragment, starting with the given index checked. The
 * first tap closes it and passes the tag back with the chosen index.
 */
package com.dranonor.asta.ibne_majah.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A single-choice list that starts on the selected index and reports the chosen one with its tag.
 */
public class OptionPickerDialog extends DialogFragment {

    public interface OptionPickerListener {
        void onOptionSelected(String tag, int which);
    }

    /**
     * Returned unchanged, so one listener can tell apart pickers opened for different options.
     */
    private final String tag;
    private final String title;
    /**
     * A value of -1 leaves no row checked.
     */
    private final int selected;
    private final String[] names;
    private final OptionPickerListener listener;

    public OptionPickerDialog(String tag, String title, int selected, String[] names,
                              OptionPickerListener listener) {
        this.tag = tag;
        this.title = title;
        this.selected = selected;
        this.names = names;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(names, selected, (dialog, which) -> {
                    // Single-choice items do not close the dialog by themselves, so it is
                    // dismissed before reporting. Tapping the row that is already checked reports
                    // it again.
                    dialog.dismiss();
                    listener.onOptionSelected(tag, which);
                })
                .create();
    }
}
