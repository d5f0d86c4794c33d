/*
 * Stores the time of the first call to getSavedTime and returns that same string on every later
 * call, kept in the default preferences under one key.
 */
package com.dorratra.app.logomakers.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the time of the first run, in the default preferences, as "yyyy-MM-dd HH:mm:ss" in the
 * default time zone.
 */
public class TimeHelper {

    private static final String KEY_FIRST_RUN_TIME = "first_run_time";

    /**
     * Returns the stored first-run time; the first call stores the current time and returns it.
     */
    public static String getSavedTime(Context context) {
        // The application context reaches the same default preferences from any caller's context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String saved = prefs.getString(KEY_FIRST_RUN_TIME, null);
        if (saved == null) {
            // Locale.US keeps the digits ASCII whatever the device language; the time zone is
            // still the device's own.
            saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            prefs.edit().putString(KEY_FIRST_RUN_TIME, saved).apply();
        }
        return saved;
    }
}
