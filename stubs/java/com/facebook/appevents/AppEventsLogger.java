// Stand-in for the Facebook SDK's App Events (com.facebook.android:facebook-core,
// com.facebook.appevents.AppEventsLogger). Nothing is sent; each event and user property is written
// to the log through Timber.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.GraphRequest;

import java.util.TreeMap;

import timber.log.Timber;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Timber.tag("AppEventsLogger").i("event %s %s", eventName, toMap(parameters));
    }

    /**
     * The callback is never called here, unlike the Facebook SDK, which calls it when the Graph
     * request carrying the properties completes.
     */
    public static void updateUserProperties(Bundle parameters, GraphRequest.Callback callback) {
        Timber.tag("AppEventsLogger").i("user properties %s", toMap(parameters));
    }

    private static TreeMap<String, Object> toMap(Bundle bundle) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                values.put(key, bundle.get(key));
            }
        }
        return values;
    }
}
