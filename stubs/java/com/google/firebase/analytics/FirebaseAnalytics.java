// Stand-in for Firebase Analytics: com.google.firebase.analytics.FirebaseAnalytics. Nothing is sent;
// each event and user property is written to the log through Timber.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeMap;

import timber.log.Timber;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Timber.tag("FirebaseAnalytics").i("event %s %s", name, values);
    }

    public void setUserProperty(String name, String value) {
        Timber.tag("FirebaseAnalytics").i("user property %s = %s", name, value);
    }
}
