/*
 * Robolectric tests of the subscription paywall activity. They cover which promo fragment it shows
 * for each configure type and promo state, which product each get-started tap sends to billing,
 * and how an owned subscription closes the screen with the caller's extras. They also cover the
 * PromoManager rules for starting the 24-hour introductory promo. Each test clears recorded
 * purchases, installs a WorkManager delegate built for the application, and plants a Timber tree
 * that collects purchase-flow log lines into flows. The buy helper taps once and removes exactly
 * one entry from flows, which is how each test sees what billing was asked for.
 */
package com.dorratra.app.logomakers.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.postermaker.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The subscription paywall with each of its promo screens, and the promo rules it starts: the
 * third exit of the paywall, and the introductory countdown that is no longer valid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubsPromoActivityTest {

    /**
     * One hour in milliseconds, used to set a promo end time in the future.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> flows = new ArrayList<>();
    /**
     * Keeps only messages that begin with the purchase-flow prefix, so other logging cannot
     * disturb the one-entry count that buy asserts.
     */
    private final Timber.Tree flowLog = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (message.startsWith("Billing stand-in: purchase flow")) {
                flows.add(message);
            }
        }
    };

    @Before
    public void setUp() {
        BillingClient.clearPurchasesForTest();
        Configuration config = new Configuration.Builder().build();
        // WorkManager's singleton is replaced with an instance built for this application, so
        // promo code that schedules work finds one initialised under Robolectric.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // Planted per test and uprooted in tearDown; without the uproot, each later test would add
        // another collector and record every message more than once.
        Timber.plant(flowLog);
    }

    @After
    public void tearDown() {
        Timber.uproot(flowLog);
    }

    private ActivityController<SubsPromoActivity> open(SubsPromoActivity.ConfigureType type) {
        // The configure type travels as its ordinal; the extras 7, 9 and template 12 are echoed
        // back in the result after a purchase, which the subscription test checks.
        Intent intent = new Intent(app, SubsPromoActivity.class)
                .putExtra(SubsPromoActivity.EXTRA_KEY_CONFIGURE_TYPE, type.ordinal())
                .putExtra(SubsPromoActivity.EXTRA_KEY_INT_01, 7)
                .putExtra(SubsPromoActivity.EXTRA_KEY_INT_03, 9)
                .putExtra(SubsPromoActivity.EXTRA_KEY_STRING_01, "template 12");
        ActivityController<SubsPromoActivity> controller = Robolectric.buildActivity(SubsPromoActivity.class, intent).setup();
        // Idling after setup runs the transaction that adds the promo fragment, so promo() can
        // find it.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment promo(Activity activity) {
        return ((SubsPromoActivity) activity).getSupportFragmentManager().findFragmentById(R.id.subs_promo_info_container);
    }

    /** Clicks the plan row (0 = none), then get started; returns the purchase flow that the store saw. */
    private String buy(Activity activity, int planRow) {
        View screen = promo(activity).getView();
        // A planRow of 0 means no plan row is tapped, so the screen's default plan is bought.
        if (planRow != 0) {
            screen.findViewById(planRow).performClick();
            idle(); // ButterKnife takes one click per main-loop turn
        }
        screen.findViewById(R.id.subs_promo_get_started_btn).performClick();
        idle();
        // Exactly one flow must be logged per tap, and removing it leaves the list empty for the
        // next buy call.
        assertEquals(1, flows.size());
        return flows.remove(0);
    }

    private static void assertStays(Activity activity) {
        assertFalse(activity.isFinishing());
        // A null result intent means no result data has been set.
        assertNull(shadowOf(activity).getResultIntent());
    }

    private int notifications() {
        // Counts the notifications posted to the shadow NotificationManager, to see whether
        // starting the promo posted one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private static int secondsShown(View screen) {
        int[] ids = {R.id.subs_promo_gift_info_countdown_hours, R.id.subs_promo_gift_info_countdown_minutes,
                R.id.subs_promo_gift_info_countdown_seconds};
        int seconds = 0;
        for (int id : ids) {
            // Reads hours, minutes and seconds as base-60 digits: 23, 59 and 30 give (23 * 60 +
            // 59) * 60 + 30 = 86370.
            seconds = seconds * 60 + Integer.parseInt(((TextView) screen.findViewById(id)).getText().toString());
        }
        return seconds;
    }

    @Test
    public void eachPromoScreenLaunchesItsPlanWhichTheStoreCancels() {
        Activity normal = open(SubsPromoActivity.ConfigureType.Normal).get();
        assertTrue(promo(normal) instanceof SubsPromoFragment);
        // Normal shows the weekly row; get started with no row tapped buys the yearly trial, and
        // tapping the weekly row first buys the monthly trial.
        assertEquals(View.VISIBLE, normal.findViewById(R.id.subs_promo_weekly_info).getVisibility());
        assertEquals("Billing stand-in: purchase flow for logo.maker.sub.yearly.04.trial.3 (subs) cancelled", buy(normal, 0));
        assertTrue(buy(normal, R.id.subs_promo_weekly_info).contains("poster.maker.sub.monthly.04.trial.3 (subs) cancelled"));
        assertStays(normal);

        Activity intro = open(SubsPromoActivity.ConfigureType.Intro).get();
        assertTrue(promo(intro) instanceof SubsPromoFragment);
        // Intro hides the weekly row, and its default plan is the yearly trial.
        assertEquals(View.GONE, intro.findViewById(R.id.subs_promo_weekly_info).getVisibility());
        assertTrue(buy(intro, 0).contains("logo.maker.sub.yearly.04.trial.3 (subs) cancelled"));
        assertStays(intro);

        // a running 24-hour promo overrides the requested screen and counts down
        PromoManager.startIntroToHalfOffPromo(app, false);
        Activity introductory = open(SubsPromoActivity.ConfigureType.Normal).get();
        assertTrue(promo(introductory) instanceof SubsPromoIntroductoryFragment);
        int shown = secondsShown(promo(introductory).getView());
        // The countdown must lie within the first minute of 24 hours, above 86340 and at most
        // 86400, which allows for the time since the promo started.
        assertTrue("countdown " + shown, shown > 24 * 3600 - 60 && shown <= 24 * 3600);
        assertTrue(buy(introductory, 0).contains("poster.maker.sub.yearly.04.intro.3.month (subs) cancelled"));
        assertStays(introductory);

        // once it has ended, the half-off screen
        PreferenceStore.putLongByRes(R.string.pref_promo_24_introductory_end_time, System.currentTimeMillis() - 1);
        Activity halfOff = open(SubsPromoActivity.ConfigureType.Normal).get();
        assertTrue(promo(halfOff) instanceof SubsPromoHalfOffFragment);
        // On the half-off screen the monthly row buys the 05 monthly trial.
        assertTrue(buy(halfOff, R.id.subs_promo_monthly_info).contains("poster.maker.sub.monthly.05.trial.3 (subs) cancelled"));
        assertStays(halfOff);
    }

    @Test
    public void recordedSubscriptionReturnsOkWithTheCallersExtras() throws Exception {
        // A yearly trial dated now is recorded before the screen opens, yet the screen stays open
        // until the user taps.
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"logo.maker.sub.yearly.04.trial.3\",\"purchaseToken\":\"token-y4\",\"autoRenewing\":true,\"purchaseTime\":"
                        + System.currentTimeMillis() + "}", "sig"));
        Activity activity = open(SubsPromoActivity.ConfigureType.Normal).get();
        assertStays(activity);
        // The tap goes through billing, which now reports the purchase, so the screen finishes
        // with RESULT_OK.
        buy(activity, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(7, result.getIntExtra(SubsPromoActivity.EXTRA_KEY_INT_01, -1));
        // EXTRA_KEY_INT_02 was never sent, so this 0 is a value the screen writes into the result,
        // not one echoed from the caller.
        assertEquals(0, result.getIntExtra(SubsPromoActivity.EXTRA_KEY_INT_02, -1));
        assertEquals(9, result.getIntExtra(SubsPromoActivity.EXTRA_KEY_INT_03, -1));
        assertEquals("template 12", result.getStringExtra(SubsPromoActivity.EXTRA_KEY_STRING_01));
        assertTrue(SubscriptionManager.getInstance().hasActiveSubscription());
        // The bought product is also stored under the user-entered trial product preference.
        assertEquals("logo.maker.sub.yearly.04.trial.3", PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_product));
    }

    @Test
    public void thirdPaywallExitStartsThe24HourPromoOnlyForAnEligibleUserWithoutOne() {
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(true);
        for (int exit = 1; exit <= 4; exit++) {
            // Each pass builds the paywall and takes it through pause, stop and destroy, which
            // counts as one exit; the promo must be inactive after exits 1 and 2 and active from
            // exit 3 on.
            open(SubsPromoActivity.ConfigureType.Normal).pause().stop().destroy();
            assertEquals("exit " + exit, exit >= 3, PromoManager.isIntroPromoActive());
        }
        // Exit 4 finds the promo already running, so the four exits posted only one notification.
        assertEquals(1, notifications());

        // a user with credits is not in the subscription experiment
        PreferenceStore.putIntByRes(R.string.pref_exited_subs_promo_screen, 0);
        PromoManager.clearIntroPromoPrefs();
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(false);
        for (int exit = 1; exit <= 3; exit++) {
            // onSubsPromoExited counts an exit directly, without opening the screen.
            PromoManager.onSubsPromoExited();
        }
        assertFalse(PromoManager.isIntroPromoActive());

        // a promo that is already running (a cancelled subscription) keeps its end
        PreferenceStore.putIntByRes(R.string.pref_exited_subs_promo_screen, 0);
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(true);
        PromoManager.startIntroToHalfOffPromo(app, false);
        // The end time is moved to one hour ahead, so the test can check that three more exits
        // leave it unchanged.
        long end = System.currentTimeMillis() + HOUR;
        PreferenceStore.putLongByRes(R.string.pref_promo_24_introductory_end_time, end);
        for (int exit = 1; exit <= 3; exit++) {
            PromoManager.onSubsPromoExited();
        }
        assertEquals(end, PromoManager.getIntroPromoEndTime());
        // This is still the one notification from the promo started above.
        assertEquals(1, notifications());
    }

    @Test
    public void introductoryScreenWithoutAValidCountdownStartsThePromoAndCloses() {
        // The Introductory type without a running countdown starts the promo itself and finishes
        // with no result; this path posts no notification.
        Activity activity = open(SubsPromoActivity.ConfigureType.Introductory).get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertTrue(PromoManager.isIntroPromoActive());
        assertEquals(0, notifications());
    }
}
