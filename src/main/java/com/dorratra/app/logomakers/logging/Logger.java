/*
 * Static methods that forward to Timber at debug, info or error level, so callers never touch
 * Timber directly.
 */
package com.dorratra.app.logomakers.logging;

import timber.log.Timber;

/**
 * One static facade for the app's log calls. Each message is formatted by Timber and sent to the
 * planted trees, so FileLogTree (planted in AppLoader) writes it to logcat and to the log file.
 */
public class Logger {

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Throwable t) {
        Timber.d(t, message);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void log(String message, Object... args) {
        // Same as debug(): the message goes out at debug level.
        Timber.d(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logException(Throwable t, String where) {
        Timber.e(t, where);
    }
}
