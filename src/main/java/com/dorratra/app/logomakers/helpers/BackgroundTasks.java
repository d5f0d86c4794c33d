/*
 * Runs the app's startup work off the calling thread by posting each job to one LooperThread owned
 * by a lazily created singleton. runStartupTasks posts the version upgrade check first, then
 * sticker CSV downloads, font downloads, remote config, the optional media-store transfer and the
 * RSS refresh. The upgrade job stores the installed version code in preferences and passes the old
 * and new codes to VersionUpgrader; the transfer job is posted only when a preference flag is
 * already set at call time.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.pm.PackageManager;

import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.main.AppLoader;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.logomakers.rss.RssFeedManager;
import com.dorratra.app.logomakers.util.LooperThread;
import com.postermaker.app.R;

import timber.log.Timber;

public class BackgroundTasks {

    private static volatile BackgroundTasks instance;

    /**
     * Double-checked locking: the volatile field plus the second check inside the lock keeps
     * racing threads from creating two instances, and the local copy avoids a second volatile read
     * once the instance exists.
     */
    public static BackgroundTasks getInstance() {
        BackgroundTasks localInstance = instance;
        if (localInstance == null) {
            synchronized (BackgroundTasks.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new BackgroundTasks();
                }
            }
        }
        return localInstance;
    }

    /**
     * Every job below is posted here, so they run on this thread rather than the caller's.
     */
    private LooperThread taskQueue = new LooperThread("taskQueue");

    /**
     * Calling this more than once posts every job again.
     */
    public void runStartupTasks() {
        upgradeAppOperations();
        downloadStickerCsvFiles();
        fetchFontsFromServer();
        preloadEditorData();
        transferImagesIfNeeded();
        fetchRssFeed();
    }

    private void downloadStickerCsvFiles() {
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                FileDownloader.downloadContentFile("sticker_categories.csv");
                FileDownloader.downloadContentFile("sticker_content.csv");
            }
        });
    }

    private void fetchFontsFromServer() {
        Timber.i("getFontsFromServer");
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                FontManager fontManager = new FontManager(AppLoader.appContext);
                fontManager.downloadFonts();
            }
        });
    }

    private void fetchRssFeed() {
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                RssFeedManager.getInstance().refreshFeed();
            }
        });
    }

    private void preloadEditorData() {
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                RemoteConfigManager.applyConfigSettings();
            }
        });
    }

    /**
     * The flag is read on the calling thread when runStartupTasks runs, not when the queue reaches
     * this job; the upgrade job posted earlier sets and clears the same flag on its own path.
     */
    private void transferImagesIfNeeded() {
        if (PreferenceStore.
                getBooleanByRes(R.string.pref_should_transfer_pre_api_29_final_images_to_media_store,
                        false)) {
            taskQueue.post(
                () -> transferImagesToMediaStore()
            );
        }
    }

    /**
     * Runs the same copy as the version 69 upgrade step, which clears the flag when it finishes.
     */
    private static void transferImagesToMediaStore() {
        VersionUpgrader vu = new VersionUpgrader();
        vu.upgradeToVersion69();
    }

    public void upgradeAppOperations() {
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int newVersion = AppLoader.appContext.getPackageManager().
                            getPackageInfo(AppLoader.appContext.getPackageName(), 0).versionCode;

                    int lastVersion = PreferenceStore.getIntByRes(
                            R.string.pref_last_app_version, 0);
                    // A stored version of 0 means none was saved yet, so old equals new, no
                    // upgrade runs, and only the version is saved.
                    int oldVersion = (lastVersion == 0) ? newVersion : lastVersion;

                    Timber.i("new %d , last %d , old %d", newVersion, lastVersion, oldVersion);

                    // Experiment eligibility is recomputed on every run: a user holding credits is
                    // not eligible.
                    boolean isAppEligibleForSubsExperiment =
                            !UserCredits.hasCredits();

                    com.dorratra.app.logomakers.billing.SubscriptionManager.getInstance().
                            setEligibleForSubsExperiment(isAppEligibleForSubsExperiment);

                    Timber.i("app eligible for subs experiment %s",
                            com.dorratra.app.logomakers.billing.SubscriptionManager.
                                    getInstance().isEligibleForSubsExperiment());

                    // Example: stored 60 and installed 70 runs upgrade(60, 70) and then saves 70.
                    // A downgrade skips the upgrade but still overwrites the stored value.
                    if (oldVersion < newVersion) {
                        VersionUpgrader vu = new VersionUpgrader();
                        vu.upgrade(oldVersion, newVersion);
                    }

                    if (lastVersion != newVersion) {
                        PreferenceStore.putIntByRes(
                                R.string.pref_last_app_version, newVersion);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Timber.e(e, "upgradeAppOperations: Could not read package info");
                }
            }
        });
    }
}
