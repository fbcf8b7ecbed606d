/*
 * Holds the preference key names and the default display settings that screens read through
 * PrefUtils, passing a key and its default as HadithPagerAdapter does for showOption. Most
 * defaults are positions in a list of choices; the colours are packed colour ints.
 */
package com.dranonor.asta.ibne_majah.config;

import android.graphics.Color;

public class AppConfig {

    /**
     * Shared preference keys.
     */
    public static class PrefKeys {
        public static final String theme = "theme";
        public static final String showOption = "showOption";
        public static final String keepScreenOn = "keepScreenOn";
        public static final String arabicFont = "arabicFont";
        public static final String arabicSize = "arabicSize";
        public static final String arabicColor = "arabicColor";
        public static final String englishFont = "englishFont";
        public static final String englishSize = "englishSize";
        public static final String englishColor = "englishColor";
        public static final String lastReadChapterId = "lastReadChapterId";
        public static final String lastReadHadithNo = "lastReadHadithNo";
        public static final String removeAdsFirstTime = "removeAdsFirstTime";
        public static final String removeAdsCount = "removeAdsCount";
        /**
         * Whether remove-ads was bought or restored. BaseActivity sets it to true, and while it is
         * true no interstitial is created.
         */
        public static final String skuAds = "skuAds";
    }

    /**
     * Default settings. The int defaults are indexes into the arrays of res/values/arrays.xml; the
     * colours are colour ints.
     */
    public static class DisplayConfig {
        /** Theme: index into themeArray. */
        public static int getDefaultTheme() {
            return 0;
        }

        /** Show option: index into showOptionArray. */
        public static int getDefaultShowOption() {
            // 0 shows both the Arabic and the translation, as HadithPagerAdapter reads it.
            return 0;
        }

        /** Keep screen on: index into keepScreenOnArray. */
        public static int getDefaultKeepScreenOn() {
            return 0;
        }

        /** Arabic font: index into arabicFontArray. */
        public static int getDefaultArabicFont() {
            return 0;
        }

        /** Arabic size: index into sizeArray. */
        public static int getDefaultArabicSize() {
            // Arabic starts one step larger than English: index 2 against index 1 in the same
            // sizeArray.
            return 2;
        }

        /** Arabic text colour. */
        public static int getDefaultArabicColor() {
            // Color.rgb sets alpha to 255, so both default colours are fully opaque.
            return Color.rgb(0x1B, 0x5E, 0x20);
        }

        /** English font: index into englishFontArray. */
        public static int getDefaultEnglishFont() {
            return 0;
        }

        /** English size: index into sizeArray. */
        public static int getDefaultEnglishSize() {
            return 1;
        }

        /** English text colour. */
        public static int getDefaultEnglishColor() {
            return Color.rgb(0x21, 0x21, 0x21);
        }
    }
}
