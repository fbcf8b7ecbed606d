/*
 * Shows a number field in an AlertDialog and hands the trimmed text to the listener; parsing the
 * text and checking the range are left to the listener.
 */
package com.dranonor.asta.ibne_majah.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranonor.asta.ibne_majah.R;

/**
 * Asks for a hadith number; the hint shows the range.
 */
public class GoToDialog extends DialogFragment {

    public interface GoToListener {
        void onConfirm(String number);

        void onCancel();
    }

    private final Context context;
    private final String hint;
    private final String title;
    private final GoToListener listener;

    public GoToDialog(Context context, String hint, String title, GoToListener listener) {
        // The caller's context is kept and used in onCreateDialog instead of requireContext.
        this.context = context;
        this.hint = hint;
        this.title = title;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText numberField = new EditText(context);
        // TYPE_CLASS_NUMBER gives a digit keypad with no sign or decimal point, but the field can
        // still be empty.
        numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberField.setHint(hint);
        // The text is trimmed but not parsed, so an empty field arrives as an empty string.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(numberField)
                .setPositiveButton(R.string.btn_go_to, (dialog, which) ->
                        listener.onConfirm(numberField.getText().toString().trim()))
                .setNegativeButton(R.string.dialog_btn_cancel, (dialog, which) -> listener.onCancel())
                .create();
    }
}
