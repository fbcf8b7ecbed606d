// Stand-in for the bottom sheet library (not served here): lists a menu's items in material's
// BottomSheetDialog and reports the chosen one.
package com.kennyc.bottomsheet;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheet extends BottomSheetDialog {

    private BottomSheet(Activity activity, int titleRes, Menu menu, BottomSheetListener listener) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // The title is required here: with no setTitle call, titleRes stays 0 and getText throws,
        // whereas the library shows an untitled sheet.
        list.addView(row(activity, activity.getText(titleRes)));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView row = row(activity, item.getTitle());
            row.setOnClickListener(v -> {
                listener.onSheetItemSelected(this, item, null);
                dismiss();
            });
            list.addView(row);
        }
        setContentView(list);
        setOnShowListener(d -> listener.onSheetShown(this, null));
        // The dismiss event is always 0 and the object always null, whatever closed the sheet,
        // whereas the library passes a code for how the sheet was dismissed and the object set on
        // the builder.
        setOnDismissListener(d -> listener.onSheetDismissed(this, null, 0));
    }

    private static TextView row(Activity activity, CharSequence text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setPadding(48, 36, 48, 36);
        return row;
    }

    public static class Builder {
        private final Activity activity;
        private final Menu menu;
        private int titleRes;
        private BottomSheetListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
            this.menu = new MenuBuilder(activity);
        }

        public Builder setSheet(int menuRes) {
            new MenuInflater(activity).inflate(menuRes, menu);
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet sheet = new BottomSheet(activity, titleRes, menu, listener);
            sheet.show();
            return sheet;
        }
    }
}
