/*
 * Stores every setting as an int or boolean in one private preferences file, reached through
 * AppController's context. Most settings hold an index into a resource array, and the getters turn
 * that index into a theme, font, size or color that the apply methods set on a TextView. The
 * remaining static helpers start system intents from the application context or show a toast.
 */
package com.dranonor.asta.ibne_majah.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.dranonor.asta.ibne_majah.AppController;
import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.config.AppConfig.DisplayConfig;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings in its shared preferences, the text styles built from them, and small
 * helpers that start intents or show a toast.
 */
public class PrefUtils {

    /** Theme styles in the order of R.array.themeArray. */
    private static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme_Blue,
            R.style.AppTheme_Purple, R.style.AppTheme_Brown};

    /**
     * Uses the application context from AppController, so these static helpers work without an
     * activity.
     */
    private static Context context() {
        return AppController.getInstance().getContext();
    }

    private static SharedPreferences preferences() {
        // Every key lives in the file named settings, which is fetched again from the context on
        // each call.
        return context().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply writes to disk asynchronously, but the in-memory value is visible to a following
        // getInt at once, which the tests rely on.
        preferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getThemeResId() {
        // The stored value indexes THEMES, so 1 gives AppTheme_Blue. It must be 0 to 3, or the
        // array lookup throws.
        return THEMES[getInt(PrefKeys.theme, DisplayConfig.getDefaultTheme())];
    }

    /**
     * The setting is stored as a choice index rather than a boolean, so any stored value other
     * than 0 means off.
     */
    public static boolean keepScreenOn() {
        // Index 0 of keepScreenOnArray is "Yes".
        return getInt(PrefKeys.keepScreenOn, DisplayConfig.getDefaultKeepScreenOn()) == 0;
    }

    public static int getArabicColor() {
        return getInt(PrefKeys.arabicColor, DisplayConfig.getDefaultArabicColor());
    }

    public static int getEnglishColor() {
        return getInt(PrefKeys.englishColor, DisplayConfig.getDefaultEnglishColor());
    }

    /** The stored Arabic font. */
    public static Typeface getTypeface() {
        // The stored index picks a family name from arabicFontArray through font.
        return font(R.array.arabicFontArray, getInt(PrefKeys.arabicFont, DisplayConfig.getDefaultArabicFont()));
    }

    private static Typeface font(int namesResId, int index) {
        // Typeface.create is given the family name from the array entry, and the index must lie
        // within that array.
        return Typeface.create(context().getResources().getStringArray(namesResId)[index],
                Typeface.NORMAL);
    }

    private static void applyStyle(TextView textView, Typeface typeface, int sizeIndex, int color) {
        // The stored size setting is an index into sizeArray, whose entries are numbers in sp; for
        // example, an entry of 18 gives 18 sp text.
        String size = context().getResources().getStringArray(R.array.sizeArray)[sizeIndex];
        textView.setTypeface(typeface);
        // Float.parseFloat throws on an entry that is not a number, so every sizeArray entry must
        // be numeric.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size));
        textView.setTextColor(color);
    }

    public static void applyArabicStyle(TextView textView) {
        applyStyle(textView, getTypeface(),
                getInt(PrefKeys.arabicSize, DisplayConfig.getDefaultArabicSize()), getArabicColor());
    }

    /**
     * Works like the Arabic style, except that the font is taken from englishFontArray with the
     * English font index.
     */
    public static void applyEnglishStyle(TextView textView) {
        applyStyle(textView, font(R.array.englishFontArray,
                        getInt(PrefKeys.englishFont, DisplayConfig.getDefaultEnglishFont())),
                getInt(PrefKeys.englishSize, DisplayConfig.getDefaultEnglishSize()), getEnglishColor());
    }

    /** The asset's text, or null when it can't be read. */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // The buffer is sized from available() at open time, and the loop keeps reading
            // because a single read may return fewer bytes than asked for.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            // Decodes the bytes as UTF-8.
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any failure to open or read gives null, so callers must handle a missing asset.
            return null;
        }
    }

    public static void showToast(String message) {
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard =
                (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context().getString(R.string.app_name), text));
    }

    private static void start(Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity,
        // starts these intents.
        context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void shareApp(String text) {
        // The chooser, titled with action_share, makes the system always ask which app to use;
        // this is why HomeTest sees ACTION_CHOOSER for Share app.
        start(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text), context().getString(R.string.action_share)));
    }

    public static void openUrl(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void rateApp() {
        // Builds the Play Store details URL from this app's package name and opens it as an
        // ACTION_VIEW intent.
        openUrl("https://play.google.com/store/apps/details?id=" + context().getPackageName());
    }

    public static void sendEmail(String address) {
        // ACTION_SENDTO with a mailto URI matches only email apps, and the subject is preset to
        // the app name.
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                .putExtra(Intent.EXTRA_SUBJECT, context().getString(R.string.app_name)));
    }
}
