/*
 * Shows and edits the reading settings: theme, display and screen options, and the font, size and
 * colour for Arabic and English text. Each list setting is stored as an int index into a string
 * array from resources. initComponents loads those arrays before loadSettings reads them. A click
 * builds a picker dialog tagged with a DialogTags value, and onOptionSelected uses that tag to
 * decide which preference to write. Colours go through a separate colour-picker dialog. Changing
 * the theme or resetting restarts the app from SplashActivity with a cleared task.
 */
package com.dranonor.asta.ibne_majah;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dranonor.asta.ibne_majah.base.BaseActivity;
import com.dranonor.asta.ibne_majah.config.AppConfig.DisplayConfig;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.dialog.ConfirmDialog;
import com.dranonor.asta.ibne_majah.dialog.OptionPickerDialog;
import com.dranonor.asta.ibne_majah.util.PrefUtils;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class SettingActivity extends BaseActivity implements
        OptionPickerDialog.OptionPickerListener {

    /**
     * Index-aligned with the stored preference values, so a stored index must be within bounds for
     * the array it selects from.
     */
    private String[] themeNames;
    private String[] showOptionNames;
    private String[] keepScreenOnNames;
    private String[] arabicFontNames;
    private String[] englishFontNames;
    /**
     * One array for both the Arabic and English size pickers, so both size preferences share the
     * same index range.
     */
    private String[] sizeNames;
    /**
     * The colours shown first in the pickers. They are updated on each selection, so reopening a
     * picker starts from the last choice.
     */
    private int arabicColor, englishColor;

    private LinearLayoutCompat themeLayout, showOptionLayout, keepScreenOnLayout,
            arabicFontLayout, arabicSizeLayout, arabicColorLayout, englishFontLayout,
            englishSizeLayout, englishColorLayout;
    private AppCompatTextView themeValue, showOptionValue, keepScreenOnValue,
            arabicFontValue, arabicSizeValue, arabicColorValue, englishFontValue,
            englishSizeValue, englishColorValue, arabicSampleView, englishSampleView,
            resetThemeButton;

    /**
     * Keeps the field, the stored preference, the swatch and the sample text in step. The
     * preference is written before the sample is restyled.
     */
    private void onArabicColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        arabicColor = selectedColor;
        PrefUtils.putInt(PrefKeys.arabicColor, selectedColor);
        arabicColorValue.setBackgroundColor(selectedColor);
        PrefUtils.applyArabicStyle(arabicSampleView);
    }

    /**
     * Same sequence as the Arabic handler, applied to the English colour, swatch and sample.
     */
    private void onEnglishColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        englishColor = selectedColor;
        PrefUtils.putInt(PrefKeys.englishColor, selectedColor);
        englishColorValue.setBackgroundColor(selectedColor);
        PrefUtils.applyEnglishStyle(englishSampleView);
    }

    /**
     * Reads each setting with its default and shows the matching name or swatch. These locals hide
     * the colour fields but hold the same stored values. The name arrays must already be loaded,
     * or the lookups fail.
     */
    private void loadSettings() {
        int theme = PrefUtils.getInt(PrefKeys.theme,
                DisplayConfig.getDefaultTheme());
        int showOption = PrefUtils.getInt(PrefKeys.showOption,
                DisplayConfig.getDefaultShowOption());
        int keepScreenOn = PrefUtils.getInt(PrefKeys.keepScreenOn,
                DisplayConfig.getDefaultKeepScreenOn());
        int arabicFont = PrefUtils.getInt(PrefKeys.arabicFont,
                DisplayConfig.getDefaultArabicFont());
        int arabicSize = PrefUtils.getInt(PrefKeys.arabicSize,
                DisplayConfig.getDefaultArabicSize());
        int arabicColor = PrefUtils.getInt(PrefKeys.arabicColor,
                DisplayConfig.getDefaultArabicColor());
        int englishFont = PrefUtils.getInt(PrefKeys.englishFont,
                DisplayConfig.getDefaultEnglishFont());
        int englishSize = PrefUtils.getInt(PrefKeys.englishSize,
                DisplayConfig.getDefaultEnglishSize());
        int englishColor = PrefUtils.getInt(PrefKeys.englishColor,
                DisplayConfig.getDefaultEnglishColor());
        themeValue.setText(themeNames[theme]);
        showOptionValue.setText(showOptionNames[showOption]);
        keepScreenOnValue.setText(keepScreenOnNames[keepScreenOn]);
        arabicFontValue.setText(arabicFontNames[arabicFont]);
        arabicSizeValue.setText(sizeNames[arabicSize]);
        arabicColorValue.setBackgroundColor(arabicColor);
        englishFontValue.setText(englishFontNames[englishFont]);
        englishSizeValue.setText(sizeNames[englishSize]);
        englishColorValue.setBackgroundColor(englishColor);
        PrefUtils.applyArabicStyle(arabicSampleView);
        PrefUtils.applyEnglishStyle(englishSampleView);
    }

    /**
     * Writes every default back, then restarts at SplashActivity. NEW_TASK together with
     * CLEAR_TASK removes the existing screens, so every screen is rebuilt with the defaults.
     */
    private void resetSettings() {
        PrefUtils.putInt(PrefKeys.theme, DisplayConfig.getDefaultTheme());
        PrefUtils.putInt(PrefKeys.showOption, DisplayConfig.getDefaultShowOption());
        PrefUtils.putInt(PrefKeys.keepScreenOn, DisplayConfig.getDefaultKeepScreenOn());
        PrefUtils.putInt(PrefKeys.arabicFont, DisplayConfig.getDefaultArabicFont());
        PrefUtils.putInt(PrefKeys.arabicSize, DisplayConfig.getDefaultArabicSize());
        PrefUtils.putInt(PrefKeys.arabicColor, DisplayConfig.getDefaultArabicColor());
        PrefUtils.putInt(PrefKeys.englishFont, DisplayConfig.getDefaultEnglishFont());
        PrefUtils.putInt(PrefKeys.englishSize, DisplayConfig.getDefaultEnglishSize());
        PrefUtils.putInt(PrefKeys.englishColor, DisplayConfig.getDefaultEnglishColor());
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_settings;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        themeLayout.setOnClickListener(this);
        showOptionLayout.setOnClickListener(this);
        keepScreenOnLayout.setOnClickListener(this);
        arabicFontLayout.setOnClickListener(this);
        arabicSizeLayout.setOnClickListener(this);
        arabicColorLayout.setOnClickListener(this);
        englishFontLayout.setOnClickListener(this);
        englishSizeLayout.setOnClickListener(this);
        englishColorLayout.setOnClickListener(this);
        resetThemeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // This screen shows the inherited back button, unlike the home screen.
        toolbarBackButton.setVisibility(View.VISIBLE);

        // Views are looked up here rather than in initViews. These layouts get their click
        // listeners in initListeners.
        themeLayout = findViewById(R.id.llTheme);
        showOptionLayout = findViewById(R.id.llShowOption);
        keepScreenOnLayout = findViewById(R.id.llKeepScreenOn);
        arabicFontLayout = findViewById(R.id.llArabicFont);
        arabicSizeLayout = findViewById(R.id.llArabicSize);
        arabicColorLayout = findViewById(R.id.llArabicColor);
        englishFontLayout = findViewById(R.id.llEnglishFont);
        englishSizeLayout = findViewById(R.id.llEnglishSize);
        englishColorLayout = findViewById(R.id.llEnglishColor);

        themeValue = findViewById(R.id.tvTheme);
        showOptionValue = findViewById(R.id.tvShowOption);
        keepScreenOnValue = findViewById(R.id.tvKeepScreenOn);
        arabicFontValue = findViewById(R.id.tvArabicFont);
        arabicSizeValue = findViewById(R.id.tvArabicSize);
        arabicColorValue = findViewById(R.id.tvArabicColor);
        englishFontValue = findViewById(R.id.tvEnglishFont);
        englishSizeValue = findViewById(R.id.tvEnglishSize);
        englishColorValue = findViewById(R.id.tvEnglishColor);
        arabicSampleView = findViewById(R.id.tvArabicSample);
        englishSampleView = findViewById(R.id.tvEnglishSample);
        resetThemeButton = findViewById(R.id.tvResetTheme);

        // Loaded before loadSettings, which indexes into them.
        themeNames = getResources().getStringArray(R.array.themeArray);
        showOptionNames = getResources().getStringArray(R.array.showOptionArray);
        keepScreenOnNames = getResources().getStringArray(R.array.keepScreenOnArray);
        arabicFontNames = getResources().getStringArray(R.array.arabicFontArray);
        englishFontNames = getResources().getStringArray(R.array.englishFontArray);
        sizeNames = getResources().getStringArray(R.array.sizeArray);

        // Sets the initial colours for the colour pickers.
        arabicColor = PrefUtils.getArabicColor();
        englishColor = PrefUtils.getEnglishColor();

        loadSettings();
    }

    @Override
    public void onClick(View v) {
        // Only the option branches below assign these. Every other branch returns before they are
        // used.
        OptionPickerDialog pickerDialog;
        String dialogTag;

        // Each option branch opens the picker at the stored index, with a tag that
        // onOptionSelected later matches.
        if (v == themeLayout) {
            int theme = PrefUtils.getInt(PrefKeys.theme,
                    DisplayConfig.getDefaultTheme());
            dialogTag = DialogTags.themeDialogTag;
            pickerDialog = new OptionPickerDialog(dialogTag,
                    getString(R.string.dialog_title_select_theme), theme,
                    themeNames, this);
        } else if (v == showOptionLayout) {
            int showOption = PrefUtils.getInt(PrefKeys.showOption,
                    DisplayConfig.getDefaultShowOption());
            dialogTag = DialogTags.showOptionDialogTag;
            pickerDialog = new OptionPickerDialog(dialogTag,
                    getString(R.string.dialog_title_show_option), showOption,
                    showOptionNames, this);
        } else if (v == keepScreenOnLayout) {
            int keepScreenOn = PrefUtils.getInt(PrefKeys.keepScreenOn,
                    DisplayConfig.getDefaultKeepScreenOn());
            dialogTag = DialogTags.keepScreenOnDialogTag;
            pickerDialog = new OptionPickerDialog(dialogTag,
                    getString(R.string.dialog_title_keep_screen_on), keepScreenOn,
                    keepScreenOnNames, this);
        } else if (v == arabicFontLayout) {
            int arabicFont = PrefUtils.getInt(PrefKeys.arabicFont,
                    DisplayConfig.getDefaultArabicFont());
            dialogTag = DialogTags.arabicFontDialogTag;
            pickerDialog = new OptionPickerDialog(dialogTag,
                    getString(R.string.dialog_title_select_arabic_font), arabicFont,
                    arabicFontNames, this);
        } else if (v == arabicSizeLayout) {
            int arabicSize = PrefUtils.getInt(PrefKeys.arabicSize,
                    DisplayConfig.getDefaultArabicSize());
            dialogTag = DialogTags.arabicSizeDialogTag;
            pickerDialog = new OptionPickerDialog(dialogTag,
                    getString(R.string.dialog_title_select_arabic_size), arabicSize,
                    sizeNames, this);
        } else if (v == arabicColorLayout) {
            // Colour rows use a separate colour-picker dialog, so they return early and skip the
            // shared show call.
            ColorPickerDialogBuilder.with(this)
                    .setTitle(getString(R.string.dialog_title_select_arabic_color))
                    .setPositiveButton(getString(R.string.dialog_btn_select), (dialog, color, allColors) ->
                            onArabicColorSelected(dialog, color, allColors))
                    .initialColor(arabicColor)
                    .build().show();
            return;
        } else if (v == englishFontLayout) {
            int englishFont = PrefUtils.getInt(PrefKeys.englishFont,
                    DisplayConfig.getDefaultEnglishFont());
            dialogTag = DialogTags.englishFontDialogTag;
            pickerDialog = new OptionPickerDialog(dialogTag,
                    getString(R.string.dialog_title_select_english_font), englishFont,
                    englishFontNames, this);
        } else if (v == englishSizeLayout) {
            int englishSize = PrefUtils.getInt(PrefKeys.englishSize,
                    DisplayConfig.getDefaultEnglishSize());
            dialogTag = DialogTags.englishSizeDialogTag;
            pickerDialog = new OptionPickerDialog(dialogTag,
                    getString(R.string.dialog_title_select_english_size), englishSize,
                    sizeNames, this);
        } else if (v == englishColorLayout) {
            ColorPickerDialogBuilder.with(this)
                    .setTitle(getString(R.string.dialog_title_select_english_color))
                    .setPositiveButton(getString(R.string.dialog_btn_select), (dialog, color, allColors) ->
                            onEnglishColorSelected(dialog, color, allColors))
                    .initialColor(englishColor)
                    .build().show();
            return;
        } else if (v == resetThemeButton) {
            // A reset needs confirmation; resetSettings runs only on confirm.
            ConfirmDialog.show(SettingActivity.this,
                    getString(R.string.dialog_message_reset),
                    getString(R.string.dialog_title_reset_setting),
                    getString(R.string.dialog_btn_yes),
                    getString(R.string.dialog_btn_no),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            resetSettings();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            return;
        } else {
            super.onClick(v);
            return;
        }

        pickerDialog.show(getSupportFragmentManager(), dialogTag);
    }

    /**
     * Options Picker Dialog Listener
     */
    @Override
    public void onOptionSelected(String tag, final int which) {
        // Tags are matched without regard to case, so DialogTags values must differ by more than
        // case.
        if (tag.equalsIgnoreCase(DialogTags.themeDialogTag)) {
            int theme = PrefUtils.getInt(PrefKeys.theme,
                    DisplayConfig.getDefaultTheme());
            // The current and chosen themes are compared by name. If they match, a toast is shown
            // and nothing is stored.
            if (themeNames[theme].equalsIgnoreCase(themeNames[which])) {
                PrefUtils.showToast(getString(R.string.toast_theme_already_selected));
            } else {
                ConfirmDialog.show(SettingActivity.this,
                        getString(R.string.dialog_message_change_theme),
                        getString(R.string.dialog_title_change_theme),
                        getString(R.string.dialog_btn_yes),
                        getString(R.string.dialog_btn_no),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The new theme is stored before the restart, so the screens
                                // rebuilt from SplashActivity use it.
                                PrefUtils.putInt(PrefKeys.theme, which);
                                themeValue.setText(themeNames[which]);
                                Intent intent = new Intent(SettingActivity.this,
                                        SplashActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        } else if (tag.equalsIgnoreCase(DialogTags.showOptionDialogTag)) {
            // The remaining options take effect at once: store the index, update the label and,
            // for font and size, restyle the sample text.
            PrefUtils.putInt(PrefKeys.showOption, which);
            showOptionValue.setText(showOptionNames[which]);
        } else if (tag.equalsIgnoreCase(DialogTags.keepScreenOnDialogTag)) {
            PrefUtils.putInt(PrefKeys.keepScreenOn, which);
            keepScreenOnValue.setText(keepScreenOnNames[which]);
        } else if (tag.equalsIgnoreCase(DialogTags.arabicFontDialogTag)) {
            PrefUtils.putInt(PrefKeys.arabicFont, which);
            arabicFontValue.setText(arabicFontNames[which]);
            PrefUtils.applyArabicStyle(arabicSampleView);
        } else if (tag.equalsIgnoreCase(DialogTags.arabicSizeDialogTag)) {
            PrefUtils.putInt(PrefKeys.arabicSize, which);
            arabicSizeValue.setText(sizeNames[which]);
            PrefUtils.applyArabicStyle(arabicSampleView);
        } else if (tag.equalsIgnoreCase(DialogTags.englishFontDialogTag)) {
            PrefUtils.putInt(PrefKeys.englishFont, which);
            englishFontValue.setText(englishFontNames[which]);
            PrefUtils.applyEnglishStyle(englishSampleView);
        } else if (tag.equalsIgnoreCase(DialogTags.englishSizeDialogTag)) {
            PrefUtils.putInt(PrefKeys.englishSize, which);
            englishSizeValue.setText(sizeNames[which]);
            PrefUtils.applyEnglishStyle(englishSampleView);
        }
    }

    /**
     * Each tag both names the dialog fragment and selects the branch in onOptionSelected.
     */
    private static class DialogTags {
        public static String themeDialogTag = "ThemeDialog";
        public static String showOptionDialogTag = "ShowOptionDialog";
        public static String keepScreenOnDialogTag = "KeepScreenOnDialog";
        public static String arabicFontDialogTag = "ArabicFontDialog";
        public static String arabicSizeDialogTag = "ArabicSizeDialog";
        public static String englishFontDialogTag = "EnglishFontDialog";
        public static String englishSizeDialogTag = "EnglishSizeDialog";
    }
}
