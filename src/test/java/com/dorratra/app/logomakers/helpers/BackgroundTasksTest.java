/*
 * Drives the app's startup task queue by opening MainContainerActivity under Robolectric with
 * StubServer running, then checks what the queue wrote: preferences, the sticker CSVs in the
 * content folder, a font file and the subscription eligibility. Each test first clears the
 * BackgroundTasks singleton by reflection, opens the main screen, and polls until the RSS flag is
 * set. Because that flag comes from the final startup task, every earlier result can be read once
 * it appears. The second test stores a credit and forces eligibility on before startup, so only
 * the startup check can turn eligibility off.
 */
package com.dorratra.app.logomakers.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.main.AppLoader;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.stubs.server.StubServer;
import com.postermaker.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The startup task queue that the main screen runs: the version record, eligibility for the
 * subscription offer (only without credits), the sticker CSVs and fonts from the server stand-in
 * saved where the app reads them, the remote config values and the RSS refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server runs for the whole class; startup fetches the sticker lists, fonts and config
        // values from it.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    /** Opens the main screen and waits for the last startup task, the RSS refresh. */
    private static void runStartupTasksFromMainScreen() throws Exception {
        // The queue's thread does not outlive a test under Robolectric: start from a new queue.
        Field instance = BackgroundTasks.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field null, opening the main screen builds a fresh queue whose thread is
        // alive in this test.
        instance.set(null, null);
        PreferenceStore.putBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, true);
        PreferenceStore.putBooleanByRes(R.string.pref_user_saw_new_logo_promo, true);
        Robolectric.buildActivity(MainContainerActivity.class).setup();
        // Polls at most 600 times with 100 ms sleeps, about a minute, and idles the main looper
        // each round so work posted back to the main thread gets delivered; it stops as soon as
        // the flag is true.
        for (int i = 0; i < 600 && !PreferenceStore.getBooleanByRes(R.string.pref_has_new_rss_feed, false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Fails here with a clear cause if the loop ran out, rather than on a later,
        // unrelated-looking assertion.
        assertTrue(PreferenceStore.getBooleanByRes(R.string.pref_has_new_rss_feed, false));
    }

    @Test
    public void startupTasksRecordVersionAndFetchStickersFontsConfigAndFeed() throws Exception {
        runStartupTasksFromMainScreen();
        // The default of 0 would mean the version task never wrote the preference.
        assertEquals(1, PreferenceStore.getIntByRes(R.string.pref_last_app_version, 0));
        // A new user has no credits, so the subscription offer applies.
        assertTrue(SubscriptionManager.getInstance().isEligible());

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        StickerCsvReader.readStickerCategories(names, titles);
        // readStickerCategories fills both lists in the row order of the downloaded file, so the
        // order is checked as well as the contents.
        assertEquals(Arrays.asList("shapes", "badges", "arrows", "ribbons"), names);
        assertEquals("Shapes", titles.get(0));
        Map<String, ArrayList<String>> stickers = StickerCsvReader.readStickerContent();
        // Index 1 is the second sticker row of the badges column, already turned into a full image
        // URL by the reader.
        assertEquals("http://assets.example/logo_maker/badges/silver.png", stickers.get("badges").get(1));

        // A non-empty file shows the download finished before the RSS flag was set.
        assertTrue(FileUtils.getFontFile("Arvo-Bold.ttf").length() > 0);
        // Not the default typeface means FontManager actually loaded the downloaded file.
        assertNotSame(Typeface.DEFAULT, new FontManager(AppLoader.appContext).getTypeface(AppLoader.appContext, "Arvo-Bold.ttf"));
        // A default of -1 separates "never written" from any value the config task stores.
        assertEquals(10, PreferenceStore.getIntByRes(R.string.pref_free_items_per_category_template, -1));
        assertEquals(6, PreferenceStore.getIntByRes(R.string.pref_open_items_per_category_stickers, -1));
    }

    @Test
    public void userWithCreditsIsNotEligibleForTheSubscriptionOffer() throws Exception {
        // Forcing the flag true first means a false result can only come from the credit check at
        // startup.
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(true);
        UserCredits.addUserCredits(1);
        runStartupTasksFromMainScreen();
        assertFalse(SubscriptionManager.getInstance().isEligible());
    }
}
