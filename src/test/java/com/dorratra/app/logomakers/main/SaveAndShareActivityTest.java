/*
 * Follows an export from the editor to the share screen, then checks the rate-us prompt the share
 * screen can open. The long test runs EditLogoActivity and answers its request to ExportActivity
 * with a credit-export code. It then confirms a dialog and polls until SaveAndShareActivity is
 * started, and inspects the MediaStore insert, the written bytes, the export count and the
 * balance. The remaining tests open SaveAndShareActivity directly on a fixed image URI and follow
 * the intents it starts. The last tests drive PromoManager.shouldShowRateUs through the export
 * count and the show-times and show-date preferences.
 */
package com.dorratra.app.logomakers.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dorratra.app.logomakers.TestSupport;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.logomakers.ui.RateUsActivity;
import com.postermaker.app.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor's export (a PNG in MediaStore, the export count, a credit for a credit export,
 * then the share screen, its share intents and Home) and the rate-us prompt (after enough
 * exports, its Rate and Later buttons and PromoManager.shouldShowRateUs' timing).
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    /**
     * Passed as extra_uri. Every share intent must carry this same URI back.
     */
    private static final String IMAGE = "content://media/external/images/media/7";

    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
    }

    /**
     * Runs only tasks already due, without advancing the looper clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ButterKnife's click listeners take one click until the main looper runs again
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void editorCreditExportSavesPngCountsItUsesACreditAndOpensShare() throws Exception {
        // One credit, so the credit export can take the balance to exactly 0.
        UserCredits.addUserCredits(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLogoActivity.class)
                .putExtra("loadUserFrame", true).putExtra("ratio", "1:1").putExtra("position", 0)
                .putExtra("profile", "").putExtra("hex", "#3366CC");
        EditLogoActivity editor = Robolectric.buildActivity(EditLogoActivity.class, intent).setup().get();
        idle();
        // the stand-in MediaStore numbers its rows from 1; what the app writes to them is kept here
        ShadowContentResolver resolver = shadowOf(editor.getContentResolver());
        // Rows 1 and 2 each get a buffer. The image is found whichever of the two ids the insert
        // returns.
        ByteArrayOutputStream[] files = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        for (int i = 0; i < files.length; i++) {
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1 + i), files[i]);
        }

        // The editor's end toolbar button opens ExportActivity for result with request code 13527
        // and source 1.
        click(editor, R.id.toolbar_end_action_btn);
        ShadowActivity.IntentForResult export = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(13527, export.requestCode);
        assertEquals(ExportActivity.class.getName(), export.intent.getComponent().getClassName());
        assertEquals(1, export.intent.getIntExtra("extra_source", 0));

        // Code 3 is what ExportActivity returns for a premium design paid with a credit.
        shadowOf(editor).receiveResult(export.intent, Activity.RESULT_OK, new Intent().putExtra("extra_export_action", 3));
        idle();
        // Assumes the result raised a confirm dialog; if none is shown this throws. Its positive
        // button continues the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_positive).performClick();
        Intent share = null;
        // Saving finishes asynchronously, so each round idles the looper and drains every started
        // intent, keeping only SaveAndShareActivity. It sleeps 100 ms between rounds and gives up
        // after 100 rounds, about 10 s, leaving share null.
        for (int i = 0; i < 100 && share == null; i++) {
            idle();
            for (Intent next; (next = shadowOf(editor).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(SaveAndShareActivity.class.getName())) {
                    share = next;
                }
            }
            if (share == null) Thread.sleep(100);
        }
        assertNotNull(share);

        Uri saved = Uri.parse(share.getStringExtra("extra_uri"));
        // The first insert carries the metadata: a PNG MIME type under the app's Pictures folder.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures/PosterMakerApp/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // Maps the saved row id to its buffer. For example, a URI ending in /2 reads files[1].
        byte[] png = files[(int) ContentUris.parseId(saved) - 1].toByteArray();
        // These are the first four bytes of the standard PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertEquals(1, SubscriptionManager.getInstance().getExportCount());
        // The editor counted the export and spent the credit after saving, taking the balance from
        // 1 to 0.
        assertEquals(0, UserCredits.getUserCredits());
    }

    /**
     * Unlike idle(), this advances the looper clock by one second, so delayed posts have fired by
     * return. The rate-us launch checked below is one of them.
     */
    private static SaveAndShareActivity share() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class).putExtra("extra_uri", IMAGE);
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void shareButtonsStartTheShareIntentsAndHomeGoesBackToMain() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // With one extra package installed, its share button sends to that package, and another
        // share button is GONE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        SaveAndShareActivity activity = share();
        ShadowActivity shadow = shadowOf(activity);
        // The export count is 0, so opening starts nothing, not even the rate-us prompt.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.share_logo_app_facebook_btn).getVisibility());

        click(activity, R.id.share_logo_app_whatsapp_btn);
        Intent send = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // A direct ACTION_SEND targets the installed package and carries the image as
        // EXTRA_STREAM.
        assertEquals(Uri.parse(IMAGE), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.share_logo_app_more_btn);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", inner.getType());
        assertEquals(Uri.parse(IMAGE), inner.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.share_logo_app_salt_btn);
        Intent salt = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, salt.getAction());
        // This button opens a VIEW link with the image URI appended as the image query parameter.
        assertTrue(salt.getDataString().endsWith("?image=" + IMAGE));

        click(activity, R.id.toolbar_end_action_btn);
        Intent home = shadow.getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to MainContainerActivity with CLEAR_TOP and finishes the share screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareWithoutAnImageClosesAtOnce() {
        // With no extra_uri, setup alone finishes the screen.
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUsOpensAfterEnoughExportsAndRateGoesToTheStore() {
        SubscriptionManager.getInstance().incrementExportCount();
        // One export is below the threshold, so nothing is started.
        assertNull(shadowOf(share()).getNextStartedActivity());

        SubscriptionManager.getInstance().incrementExportCount();
        // The second export reaches it, and the share screen starts RateUsActivity.
        Intent rate = shadowOf(share()).getNextStartedActivity();
        assertEquals(RateUsActivity.class.getName(), rate.getComponent().getClassName());

        RateUsActivity later = Robolectric.buildActivity(RateUsActivity.class, rate).setup().get();
        click(later, R.id.later_btn);
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
        // Later finishes the prompt without starting anything, and the prompt is not due again
        // right away.
        assertFalse(PromoManager.shouldShowRateUs());

        RateUsActivity activity = Robolectric.buildActivity(RateUsActivity.class, rate).setup().get();
        click(activity, R.id.rate_btn);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.postermaker.app", store.getDataString());
        assertTrue(activity.isFinishing());
        // Rate opens the store page, records pref_rate_us_in_store and stops further prompts.
        assertTrue(PreferenceStore.getBooleanByRes(R.string.pref_rate_us_in_store, false));
        assertFalse(PromoManager.shouldShowRateUs());
    }

    @Test
    public void rateUsComesBackOnlyAfterItsInterval() {
        // No exports yet, so the prompt is not due. Two exports make it due.
        assertFalse(PromoManager.shouldShowRateUs());
        SubscriptionManager.getInstance().incrementExportCount();
        SubscriptionManager.getInstance().incrementExportCount();
        assertTrue(PromoManager.shouldShowRateUs());

        long day = 24L * 60 * 60 * 1000;
        // Each pair is a number of earlier showings and the days the next one must wait. For
        // example, after 2 showings the prompt waits 7 days.
        long[][] showsAndDays = {{1, 3}, {2, 7}, {3, 14}, {4, 30}};
        for (long[] c : showsAndDays) {
            PreferenceStore.putIntByRes(R.string.pref_rate_us_new_dialog_show_times, (int) c[0]);
            // The last showing is placed one minute short of the interval, then one minute past
            // it. This pins the boundary to within a minute each way.
            PreferenceStore.putLongByRes(R.string.pref_rate_us_new_dialog_show_date, System.currentTimeMillis() - c[1] * day + 60000);
            assertFalse("show " + c[0], PromoManager.shouldShowRateUs());
            PreferenceStore.putLongByRes(R.string.pref_rate_us_new_dialog_show_date, System.currentTimeMillis() - c[1] * day - 60000);
            assertTrue("show " + c[0], PromoManager.shouldShowRateUs());
        }
        PreferenceStore.putIntByRes(R.string.pref_rate_us_new_dialog_show_times, 5);
        PreferenceStore.putLongByRes(R.string.pref_rate_us_new_dialog_show_date, 0L);
        // After five showings the prompt stays off, even with the last date at 0, far past every
        // interval.
        assertFalse(PromoManager.shouldShowRateUs());
    }
}
