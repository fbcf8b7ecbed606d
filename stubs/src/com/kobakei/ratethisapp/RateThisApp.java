// Stand-in for the rate prompt library (not served here): counts launches and days since the
// first launch, and asks for a rating once both reach the limits; "rate now" opens the store page
// and ends the prompts, "later" starts the count again.
package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateThisApp {

    private static final String PREFS = "rate_this_app";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static Config config = new Config();

    public static class Config {
        private final int criteriaInstallDays = 7;
        private final int criteriaLaunchTimes = 10;
        private int messageId;

        public void setMessage(int messageId) {
            this.messageId = messageId;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts a launch; the first one sets the install date. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) {
            editor.putLong("install_date", System.currentTimeMillis());
        }
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong("install_date", 0)) / DAY_MILLIS;
        return !prefs.getBoolean("opt_out", false)
                && prefs.getInt("launch_times", 0) >= config.criteriaLaunchTimes
                && days >= config.criteriaInstallDays;
    }

    public static void showRateDialogIfNeeded(Context context) {
        if (!shouldShowRateDialog(context)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        // Only two buttons are offered here; the library's prompt also has a "no thanks" choice
        // that opts out without opening the store.
        new AlertDialog.Builder(context)
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setMessage(config.messageId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    prefs.edit().putBoolean("opt_out", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> prefs.edit()
                        .putLong("install_date", System.currentTimeMillis())
                        .putInt("launch_times", 0).apply())
                .show();
    }
}
