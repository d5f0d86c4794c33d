/*
 * Holds app-wide limits and experiment flags in public static fields that other code reads
 * directly, starting from hard-coded defaults. loadFromPreferences replaces those defaults with
 * values saved on an earlier run. applyConfigSettings starts a chain of asynchronous Firebase
 * Remote Config tasks in which each completion listener starts the next step only when its task
 * succeeds. The last step, storeRemoteValues, writes every fetched value into both the static
 * fields and PreferenceStore, so a later loadFromPreferences sees it. A failure at any step is
 * logged and ends the chain, and the fields keep whatever values they already had.
 */
package com.dorratra.app.logomakers.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;
import timber.log.Timber;

public class RemoteConfigManager {

    /**
     * Hard-coded fallbacks, used until loadFromPreferences or storeRemoteValues overwrite them;
     * loadFromPreferences also passes them as the value to use when nothing is saved.
     */
    public static int freeTemplateItems = 10;
    public static int freeBackgroundItems = 10;
    public static int freeStickerItems = 9;

    public static boolean shouldUploadExportedImage = false;

    /**
     * Three independent flags, each filled from its own remote key; nothing here stops more than
     * one of them from being true at once.
     */
    public static boolean subsExperimentPriceLow = false;
    public static boolean subsExperimentPriceMedium = false;
    public static boolean subsExperimentPriceHigh = false;

    /**
     * Filled from the remote keys with the android_ prefix, which are separate from the keys
     * behind the free* counts above.
     */
    public static int openTemplateItems = 3;
    public static int openBackgroundItems = 3;
    public static int openStickerItems = 6;

    // Chain: apply settings -> apply defaults -> fetch -> activate -> store values
    public static void applyConfigSettings() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // An empty builder applies the library's default settings; the chain moves on to defaults
        // only once this task succeeds.
        remoteConfig
                .setConfigSettingsAsync(new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().build())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Listeners run when the task finishes, and no step is retried, so after a
                        // failure the whole chain must be restarted by calling applyConfigSettings
                        // again.
                        if (task.isSuccessful()) {
                            Timber.i("Firebase remote config setConfigSettingsAsync succeeded");
                            applyDefaults();
                        } else {
                            Timber.i("Firebase remote config setConfigSettingsAsync failed");
                        }
                    }
                });
    }

    private static void applyDefaults() {
        // Defaults from the XML resource are what getLong and getBoolean return for keys the
        // active config lacks, so they must be set before storeRemoteValues reads.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Timber.i("Firebase remote config setDefaultsAsync succeeded");
                            fetchConfig();
                        } else {
                            Timber.i("Firebase remote config setDefaultsAsync failed");
                        }
                    }
                });
    }

    private static void fetchConfig() {
        // Fetched values stay invisible to getLong and getBoolean until activate succeeds.
        FirebaseRemoteConfig.getInstance().fetch()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Timber.i("Firebase remote config fetch succeeded");
                            activateConfig();
                        } else {
                            Timber.i("Firebase remote config fetch failed");
                        }
                    }
                });
    }

    private static void activateConfig() {
        FirebaseRemoteConfig.getInstance().activate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // A false result only means nothing new was activated; values are stored
                        // either way, so the already active values are copied again.
                        if (task.isSuccessful()) {
                            Timber.i("Firebase remote config - %s", task.getResult()
                                    ? "activated fetched configs" : "the fetched configs were already activated by a previous call");
                            storeRemoteValues();
                        } else {
                            Timber.i("Firebase remote config activate failed");
                        }
                    }
                });
    }

    /**
     * Runs only after a successful activate; each value is assigned to its field and then
     * persisted from that same field, so the field and its preference always match.
     */
    private static void storeRemoteValues() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The (int) cast keeps only the low 32 bits of the remote long; an ordinary count such as
        // 12 passes through unchanged.
        freeTemplateItems = (int) remoteConfig.getLong("free_template_items_per_category");
        PreferenceStore.putIntByRes(R.string.pref_free_items_per_category_template, freeTemplateItems);
        freeBackgroundItems = (int) remoteConfig.getLong("free_background_items_per_category");
        PreferenceStore.putIntByRes(R.string.pref_free_items_per_category_background, freeBackgroundItems);
        freeStickerItems = (int) remoteConfig.getLong("free_sticker_items_per_category");
        PreferenceStore.putIntByRes(R.string.pref_free_items_per_category_stickers, freeStickerItems);
        shouldUploadExportedImage = remoteConfig.getBoolean("upload_export_image");
        PreferenceStore.putBooleanByRes(R.string.pref_should_upload_exported_image, shouldUploadExportedImage);
        Timber.i("SHOULD_UPLOAD_EXPORTED_IMAGE %s", shouldUploadExportedImage);

        subsExperimentPriceLow = remoteConfig.getBoolean("subs_experiment_low_price");
        PreferenceStore.putBooleanByRes(R.string.pref_subs_experiment_price_low, subsExperimentPriceLow);

        subsExperimentPriceMedium = remoteConfig.getBoolean("subs_experiment_medium_price");
        PreferenceStore.putBooleanByRes(R.string.pref_subs_experiment_price_medium, subsExperimentPriceMedium);

        subsExperimentPriceHigh = remoteConfig.getBoolean("subs_experiment_high_price");
        PreferenceStore.putBooleanByRes(R.string.pref_subs_experiment_price_high, subsExperimentPriceHigh);

        openTemplateItems = (int) remoteConfig.getLong("android_free_template_items_per_category");
        PreferenceStore.putIntByRes(R.string.pref_open_items_per_category_template, openTemplateItems);
        openBackgroundItems = (int) remoteConfig.getLong("android_free_background_items_per_category");
        PreferenceStore.putIntByRes(R.string.pref_open_items_per_category_background, openBackgroundItems);
        openStickerItems = (int) remoteConfig.getLong("android_free_sticker_items_per_category");
        PreferenceStore.putIntByRes(R.string.pref_open_items_per_category_stickers, openStickerItems);
    }

    /**
     * Each read passes the field's current value as the fallback. On a first launch with nothing
     * stored, freeTemplateItems therefore stays 10 and openStickerItems stays 6. Calling this
     * after storeRemoteValues simply re-reads what that method saved.
     */
    public static void loadFromPreferences() {
        freeTemplateItems = PreferenceStore.getIntByRes(R.string.pref_free_items_per_category_template, freeTemplateItems);
        freeBackgroundItems = PreferenceStore.getIntByRes(R.string.pref_free_items_per_category_background, freeBackgroundItems);
        freeStickerItems = PreferenceStore.getIntByRes(R.string.pref_free_items_per_category_stickers, freeStickerItems);
        shouldUploadExportedImage = PreferenceStore.getBooleanByRes(R.string.pref_should_upload_exported_image, shouldUploadExportedImage);
        subsExperimentPriceLow = PreferenceStore.getBooleanByRes(R.string.pref_subs_experiment_price_low, subsExperimentPriceLow);
        subsExperimentPriceMedium = PreferenceStore.getBooleanByRes(R.string.pref_subs_experiment_price_medium, subsExperimentPriceMedium);
        subsExperimentPriceHigh = PreferenceStore.getBooleanByRes(R.string.pref_subs_experiment_price_high, subsExperimentPriceHigh);
        openTemplateItems = PreferenceStore.getIntByRes(R.string.pref_open_items_per_category_template, openTemplateItems);
        openBackgroundItems = PreferenceStore.getIntByRes(R.string.pref_open_items_per_category_background, openBackgroundItems);
        openStickerItems = PreferenceStore.getIntByRes(R.string.pref_open_items_per_category_stickers, openStickerItems);
    }
}
