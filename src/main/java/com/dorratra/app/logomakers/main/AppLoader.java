/*
 * Application class that sets up process-wide state when the app starts. It keeps the application
 * context and a main-thread handler in static fields for code that has no context of its own. It
 * sends Timber logging to a file and loads remote settings saved in preferences. The static
 * language code follows the device locale and is refreshed on every configuration change.
 */
package com.dorratra.app.logomakers.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.util.Locale;

import com.dorratra.app.logomakers.logging.FileLogTree;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import timber.log.Timber;

public class AppLoader extends MultiDexApplication implements androidx.work.Configuration.Provider {

    /**
     * Both statics stay null until onCreate runs, so reading them earlier gives null.
     */
    public static volatile Context appContext;
    public volatile static Handler mainHandler;
    /**
     * "en" holds only until onCreate replaces it with the device locale's language code.
     */
    public static String language ="en";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());

        // Lets vector drawables be loaded from resources through the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Log to a file
        Timber.plant(new FileLogTree(appContext));

        language = Locale.getDefault().getLanguage();
        Timber.d("Locale is %s", language);

        RemoteConfigManager.loadFromPreferences();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps language current when the user changes the system locale while the process is
        // alive.
        language = newConfig.locale.getLanguage();
    }

    /**
     * Lets WorkManager start on demand where the host runs no manifest initializer.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }
}
