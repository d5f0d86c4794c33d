/*
 * Exercises RemoteConfigManager's static tuning fields through one cycle: loadFromPreferences with
 * nothing stored, then applyConfigSettings running defaults, fetch and activate, then
 * loadFromPreferences again. setAll overwrites every field with non-default marker values, so each
 * step shows whether it really wrote them. The fields are static and outlive a test, so
 * restoreDefaults puts the defaults back afterwards.
 */
package com.dorratra.app.logomakers.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote config chain (defaults from R.xml.remote_config_defaults, fetch, activate) stores
 * its values in the preferences, and loadFromPreferences reads them back on a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    /**
     * Templates, backgrounds and stickers all get the same pair here, although the sticker
     * defaults differ from the others.
     */
    private static void setAll(int free, int open, boolean flag) {
        RemoteConfigManager.freeTemplateItems = free;
        RemoteConfigManager.freeBackgroundItems = free;
        RemoteConfigManager.freeStickerItems = free;
        RemoteConfigManager.openTemplateItems = open;
        RemoteConfigManager.openBackgroundItems = open;
        RemoteConfigManager.openStickerItems = open;
        RemoteConfigManager.shouldUploadExportedImage = flag;
        RemoteConfigManager.subsExperimentPriceLow = flag;
        RemoteConfigManager.subsExperimentPriceMedium = flag;
        RemoteConfigManager.subsExperimentPriceHigh = flag;
    }

    /**
     * The sticker pair (9 and 6) is checked apart from the template and background pair (10 and
     * 3), because the two differ.
     */
    private static void assertDefaults() {
        assertEquals(10, RemoteConfigManager.freeTemplateItems);
        assertEquals(10, RemoteConfigManager.freeBackgroundItems);
        assertEquals(9, RemoteConfigManager.freeStickerItems);
        assertEquals(3, RemoteConfigManager.openTemplateItems);
        assertEquals(3, RemoteConfigManager.openBackgroundItems);
        assertEquals(6, RemoteConfigManager.openStickerItems);
        assertFalse(RemoteConfigManager.shouldUploadExportedImage);
        assertFalse(RemoteConfigManager.subsExperimentPriceLow || RemoteConfigManager.subsExperimentPriceMedium
                || RemoteConfigManager.subsExperimentPriceHigh);
    }

    @After
    public void restoreDefaults() {
        // setAll can only write one pair for all three kinds, so the sticker values are corrected
        // after it.
        setAll(10, 3, false);
        RemoteConfigManager.freeStickerItems = 9;
        RemoteConfigManager.openStickerItems = 6;
    }

    @Test
    public void fetchedValuesAreStoredAndReadBackOnTheNextStart() {
        // nothing stored yet: the values in use stay
        setAll(1, 2, true);
        RemoteConfigManager.loadFromPreferences();
        assertEquals(1, RemoteConfigManager.freeTemplateItems);
        assertTrue(RemoteConfigManager.shouldUploadExportedImage);

        RemoteConfigManager.applyConfigSettings();
        // Drains the main looper so the callbacks queued by applyConfigSettings run before the
        // fields are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertDefaults();
        // The -1 and true defaults make a missing preference fail, which shows the values were
        // stored and not only held in the fields.
        assertEquals(10, PreferenceStore.getIntByRes(R.string.pref_free_items_per_category_template, -1));
        assertEquals(9, PreferenceStore.getIntByRes(R.string.pref_free_items_per_category_stickers, -1));
        assertEquals(6, PreferenceStore.getIntByRes(R.string.pref_open_items_per_category_stickers, -1));
        assertFalse(PreferenceStore.getBooleanByRes(R.string.pref_subs_experiment_price_high, true));

        // Markers again, then a load: this time the stored preferences exist and replace every
        // marker.
        setAll(1, 2, true);
        RemoteConfigManager.loadFromPreferences();
        assertDefaults();
    }
}
