// Stand-in for the colour picker library (not served here): a dialog of a few colour swatches,
// starting on the initial colour; the positive button reports the selected one.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ColorPickerDialogBuilder {

    /**
     * Choice is limited to these six fixed swatches, plus the initial colour when it is not among
     * them, unlike the library, whose dialog offers a colour wheel from which any colour can be
     * picked.
     */
    private static final Integer[] PALETTE = {0xFF212121, 0xFF1B5E20, 0xFF0D47A1, 0xFF4A148C,
            0xFFB71C1C, 0xFF795548};

    private final AlertDialog.Builder builder;
    private final Context context;
    private int selectedColor = PALETTE[0];

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, selectedColor, colors()));
        return this;
    }

    /** The palette, with the initial colour first when it is not one of them. */
    private Integer[] colors() {
        Set<Integer> colors = new LinkedHashSet<>();
        colors.add(selectedColor);
        colors.addAll(Arrays.asList(PALETTE));
        return colors.toArray(new Integer[0]);
    }

    public AlertDialog build() {
        LinearLayout swatches = new LinearLayout(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (Integer color : colors()) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setAlpha(color == selectedColor ? 1f : 0.35f);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                for (int i = 0; i < swatches.getChildCount(); i++) {
                    swatches.getChildAt(i).setAlpha(0.35f);
                }
                v.setAlpha(1f);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(8, 16, 8, 16);
            swatches.addView(swatch, params);
        }
        builder.setView(swatches);
        return builder.create();
    }
}
