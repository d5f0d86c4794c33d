/*
 * Exercises PromoManager's introductory promo together with IntroToHalfOffNotifyWorker. Starting
 * the promo can post a notification and enqueue half-off work tagged promoHalfOff; the worker, run
 * here by hand, reads the stored subscription property and validity end time to decide whether to
 * notify and whether to queue another run. notificationTitles reads back Robolectric's posted
 * notifications and checks that each one opens the subscription screen. promoWork reads the queued
 * work and its delays from WorkManager's own database. A fresh WorkManager is installed before
 * every test.
 */
package com.dorratra.app.logomakers.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.logomakers.workers.IntroToHalfOffNotifyWorker;
import com.postermaker.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The 24-hour introductory promo, its notification and the half-off worker, and the promo's
 * 24-hour timing.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoManagerTest {

    /**
     * One day in milliseconds, used both to set end times and to bound the countdown check.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshWorkManager() {
        // Robolectric runs no manifest provider, so WorkManager gets an instance of its own here.
        Configuration config = new Configuration.Builder().build();
        // setDelegate replaces the process-wide instance that WorkManager.getInstance returns; the
        // final true asks for a test database, so each test starts with no queued work.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification must pass all the checks, so any stray notification on another
        // channel or with another tap target fails the test.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertEquals("com.postermaker.appNOTICE", notification.getChannelId());
            // getSavedIntent recovers the Intent wrapped in the PendingIntent, which cannot be
            // read from the PendingIntent itself.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainContainerActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getBooleanExtra("push_local", false));
            assertEquals("subs_screen", tap.getStringExtra("action_show"));
            titles.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        return titles;
    }

    /** The promo work by state, each with its delay in days. */
    private List<String> promoWork() throws Exception {
        List<String> work = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag("promoHalfOff").get()) {
            // WorkInfo does not expose the initial delay, so it is read from the WorkSpec row
            // looked up by the work's id.
            long delay = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                    .getWorkSpec(info.getId().toString()).initialDelay;
            // Entries look like "ENQUEUED 7"; toDays truncates, so a delay of 6.9 days would read
            // as 6.
            work.add(info.getState() + " " + TimeUnit.MILLISECONDS.toDays(delay));
        }
        // Sorting makes the comparison independent of the order WorkManager returns, e.g.
        // "CANCELLED 1" comes before "ENQUEUED 7".
        Collections.sort(work);
        return work;
    }

    private ListenableWorker.Result runWorker() {
        // Hand-built parameters let doWork run directly on the test thread with empty input data
        // and the promo tag, without WorkManager scheduling it.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.singletonList("promoHalfOff"), new WorkerParameters.RuntimeExtras(), 0,
                Executors.newSingleThreadExecutor(), null, null, null, null);
        ListenableWorker.Result result = new IntroToHalfOffNotifyWorker(app, params).doWork();
        // Idling the main looper lets anything the worker posted to the main thread run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void introPromoNotifiesAndQueuesTheHalfOffWorkerWhichNotifiesAndReschedules() throws Exception {
        // Passing true posts the intro notification; the third test passes false and sees none.
        // Either way one half-off item is queued.
        PromoManager.startIntroToHalfOffPromo(app, true);

        assertEquals(Collections.singletonList(app.getString(R.string.notification_introductory_promo_title)), notificationTitles());
        // Exactly one item, still waiting, with a one-day delay.
        assertEquals(Collections.singletonList("ENQUEUED 1"), promoWork());

        // the worker, for a cancelled subscription that ends in 20 days: half-off now, again in a week
        PreferenceStore.putStringByRes(R.string.pref_subscription_property, "unsubscribed_yearly");
        PreferenceStore.putLongByRes(R.string.pref_promo_current_subs_validity_end_time, System.currentTimeMillis() + 20 * DAY);
        assertEquals(ListenableWorker.Result.success(), runWorker());

        assertTrue(notificationTitles().contains(app.getString(R.string.notification_half_off_promo_title)));
        // The one-day item queued by startIntroToHalfOffPromo is now cancelled, not left to run as
        // well, and a new item waits seven days.
        assertEquals(java.util.Arrays.asList("CANCELLED 1", "ENQUEUED 7"), promoWork());
    }

    @Test
    public void workerNotifiesNobodyWhoIsSubscribedAndStopsWithoutAnEndTime() throws Exception {
        // Subscribed with a future end time: the worker must neither notify nor queue anything.
        PreferenceStore.putStringByRes(R.string.pref_subscription_property, "subscribed_yearly");
        PreferenceStore.putLongByRes(R.string.pref_promo_current_subs_validity_end_time, System.currentTimeMillis() + 20 * DAY);
        assertEquals(ListenableWorker.Result.success(), runWorker());
        assertTrue(notificationTitles().isEmpty());
        // Empty even though an end time 20 days away is stored, so the subscribed state alone
        // stops the rescheduling.
        assertTrue(promoWork().isEmpty());

        // unsubscribed with no known end: one notification, nothing more scheduled
        PreferenceStore.putStringByRes(R.string.pref_subscription_property, "unsubscribed");
        // An end time of 0 is the "no known end" case.
        PreferenceStore.putLongByRes(R.string.pref_promo_current_subs_validity_end_time, 0L);
        runWorker();
        // A single title shows the subscribed run added nothing and this run added exactly one
        // notification.
        assertEquals(Collections.singletonList(app.getString(R.string.notification_half_off_promo_title)), notificationTitles());
        assertTrue(promoWork().isEmpty());
    }

    @Test
    public void introPromoRunsFor24HoursThenCountsAsEnded() {
        // With fresh preferences the promo counts as neither running nor over.
        assertFalse(PromoManager.isIntroPromoActive());
        assertFalse(PromoManager.isIntroPromoEnded());

        PromoManager.startIntroToHalfOffPromo(app, false);
        long left = PromoManager.getIntroPromoEndTime() - System.currentTimeMillis();
        // The end is the start time plus one day; the one-minute window allows for time passing
        // between the start and this read.
        assertTrue(left > DAY - 60000 && left <= DAY);
        assertTrue(PromoManager.isIntroPromoActive());
        assertFalse(PromoManager.isIntroPromoEnded());
        assertTrue(notificationTitles().isEmpty());

        // an end more than a day ahead is no valid countdown
        PreferenceStore.putLongByRes(R.string.pref_promo_24_introductory_end_time, System.currentTimeMillis() + DAY + 60000);
        // Active requires the end to be no more than a day away, and ended requires it to be past,
        // so this end counts as neither.
        assertFalse(PromoManager.isIntroPromoActive());
        assertFalse(PromoManager.isIntroPromoEnded());

        // One millisecond in the past is enough to count as ended.
        PreferenceStore.putLongByRes(R.string.pref_promo_24_introductory_end_time, System.currentTimeMillis() - 1);
        assertFalse(PromoManager.isIntroPromoActive());
        assertTrue(PromoManager.isIntroPromoEnded());

        // a subscription clears it
        PromoManager.clearIntroPromoPrefs();
        // After clearing, the state matches a promo that was never started.
        assertFalse(PromoManager.isIntroPromoActive());
        assertFalse(PromoManager.isIntroPromoEnded());
    }
}
