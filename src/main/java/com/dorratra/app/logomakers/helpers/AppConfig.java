/*
 * Compile-time constants read elsewhere: how many exports and how long a wait come before the
 * rate-us prompt, whether the feed comes through the API, and two platform checks computed once
 * when the class loads.
 */
package com.dorratra.app.logomakers.helpers;

import android.os.Build;

/**
 * Build-time settings: the rate-us prompt schedule, the RSS source and platform feature flags.
 */
public class AppConfig {

    /**
     * Exports the user must have made before the rate-us prompt is offered.
     */
    public static final int RATE_US_MIN_EXPORTS = 2;

    /**
     * Time that must pass after the n-th show of the rate-us prompt before it shows again (ms).
     */
    public static final long RATE_US_INTERVAL_AFTER_FIRST_SHOW = 3L * 24 * 60 * 60 * 1000;
    /**
     * The waits grow with each show: 3, 7, 14 and 30 days. Each is days × 24 h × 60 min × 60 s ×
     * 1000 ms, so 3 days is 259,200,000 ms. The L suffix makes the product a long.
     */
    public static final long RATE_US_INTERVAL_AFTER_SECOND_SHOW = 7L * 24 * 60 * 60 * 1000;
    public static final long RATE_US_INTERVAL_AFTER_THIRD_SHOW = 14L * 24 * 60 * 60 * 1000;
    public static final long RATE_US_INTERVAL_AFTER_FOURTH_SHOW = 30L * 24 * 60 * 60 * 1000;

    /**
     * The RSS feed is fetched through the resource API (ApiClient) rather than from the web page.
     */
    public static final boolean USE_FEED_API = true;

    /**
     * View elevation exists from API 21.
     */
    public static final boolean elevationEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * The same test as elevationEnabled, evaluated once from the running device's SDK level.
     */
    public static final boolean isLollipopOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
