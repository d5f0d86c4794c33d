/*
 * Passes Timber log calls to FileLogger, which writes each one to logcat and appends it to a file.
 * Priorities VERBOSE through ERROR map to the matching FileLogger method; any other priority, such
 * as ASSERT, falls out of the switch and is dropped.
 */
package com.dorratra.app.logomakers.logging;

import android.content.Context;
import android.util.Log;

import timber.log.Timber;

public class FileLogTree extends Timber.Tree {
    public FileLogTree(Context context) {
        // Sets up the FileLogger singleton, whose executor must exist before any record can be
        // written.
        FileLogger.getInstance(context);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        switch (priority) {
            case Log.VERBOSE: {
                FileLogger.verbose(tag, message, t);
                break;
            }
            case Log.DEBUG: {
                FileLogger.debug(tag, message, t);
                break;
            }
            case Log.INFO: {
                FileLogger.info(tag, message, t);
                break;
            }

            case Log.WARN: {
                FileLogger.warning(tag, message, t);
                break;
            }
            case Log.ERROR: {
                FileLogger.error(tag, message, t);
                break;
            }
        }
    }
}
