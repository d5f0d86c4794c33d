/*
 * Drives BillingManager against a BillingClient whose purchases the test records, then checks the
 * outcome through SubscriptionManager, PromoManager, the notification count and captured analytics
 * lines. The analytics are seen by planting a Timber tree that keeps only lines tagged
 * FirebaseAnalytics or AppEventsLogger, so the assertions match their exact text. Each test
 * alternates storeHolds and startBilling, so state kept between starts, such as milestones already
 * reported, is part of what is checked.
 */
package com.dorratra.app.logomakers.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.dorratra.app.logomakers.helpers.SubscriptionTracker;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Billing setup (the purchase query and the subscription state, a cancel starting the promo),
 * analytics (reaching both stand-ins, the Subscribed property) and the subscription tracker's
 * payment milestones.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Every recorded purchase uses this product id; the assertions expect it to be reported as
     * yearly, with the validity end at purchase time plus 3 days plus 1 year.
     */
    private static final String YEARLY = "logo.maker.sub.yearly.04.trial.3";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> analytics = new ArrayList<>();
    /**
     * Uprooted in tearDown, so this tree does not keep filling a list that belongs to an earlier
     * test's instance.
     */
    private final Timber.Tree analyticsLog = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if ("FirebaseAnalytics".equals(tag) || "AppEventsLogger".equals(tag)) {
                analytics.add(tag + ": " + message);
            }
        }
    };

    @Before
    public void setUp() {
        // Without this, purchases recorded by an earlier test would be found by this test's first
        // query.
        BillingClient.clearPurchasesForTest();
        Configuration config = new Configuration.Builder().build();
        // Installs a WorkManager instance for the application, so code that reaches WorkManager
        // during billing setup has one to use.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        Timber.plant(analyticsLog);
    }

    @After
    public void tearDown() {
        Timber.uproot(analyticsLog);
    }

    /** The store stand-in holds this one subscription, bought at that time. */
    private static void storeHolds(DateTime bought, boolean autoRenewing) throws Exception {
        // Clearing first makes the store hold exactly one purchase.
        BillingClient.clearPurchasesForTest();
        // purchaseTime is the purchase time in epoch milliseconds; autoRenewing false is what the
        // tests treat as a cancelled subscription.
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase("{\"productId\":\"" + YEARLY
                + "\",\"purchaseToken\":\"token-y4\",\"autoRenewing\":" + autoRenewing
                + ",\"purchaseTime\":" + bought.getMillis() + "}", "sig"));
    }

    /** As the intro and main screens start it: set up, then query purchases and product details. */
    private static void startBilling() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The object is discarded; its constructor starts setup, and the idle below runs the
        // posted callbacks so the query has finished before anything is asserted.
        new BillingManager(host, null, true, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns just the event names. For example, "FirebaseAnalytics: event subs_start_pay
     * {currency=USD, ...}" gives "subs_start_pay". It clears the whole log, so the next call sees
     * only newer events.
     */
    private List<String> events(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : analytics) {
            if (line.startsWith("FirebaseAnalytics: event " + prefix)) {
                found.add(line.substring("FirebaseAnalytics: event ".length()).split(" ")[0]);
            }
        }
        analytics.clear();
        return found;
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void purchaseQuerySetsTheSubscriptionStateAndACancelStartsThePromo() throws Exception {
        // With no purchase recorded, the first start leaves the user unsubscribed.
        startBilling();
        assertFalse(SubscriptionManager.getInstance().hasActiveSubscription());
        assertEquals("unsubscribed", SubscriptionManager.getInstance().getSubscriptionProperty());

        DateTime bought = DateTime.now().minusDays(10);
        storeHolds(bought, true);
        startBilling();
        assertTrue(SubscriptionManager.getInstance().hasActiveSubscription());
        assertEquals(YEARLY, SubscriptionManager.getInstance().getActiveSubscriptionSku());
        assertEquals("subscribed_yearly", SubscriptionManager.getInstance().getSubscriptionProperty());
        assertFalse(PromoManager.isIntroPromoActive());

        // renewal turned off: cancelled, so the 24-hour promo starts, to last until the paid year ends
        storeHolds(bought, false);
        startBilling();
        assertEquals("unsubscribed_yearly", SubscriptionManager.getInstance().getSubscriptionProperty());
        assertTrue(PromoManager.isIntroPromoActive());
        // Exactly one notification is posted when the promo starts.
        assertEquals(1, notifications());
        // Bought 10 days ago: adding the 3-day trial and one paid year puts the end about a year
        // from now.
        assertEquals(bought.plusDays(3).plusYears(1).getMillis(), PromoManager.getSubsValidityEndTime());
    }

    @Test
    public void eventsAndTheSubscribedPropertyReachFirebaseAndAppEvents() throws Exception {
        // Called directly, not through billing, so the trial event comes with the price and
        // currency passed here.
        SubscriptionTracker.onUserEnteredTrial(app, YEARLY, 29, "USD");
        assertTrue(analytics.contains("FirebaseAnalytics: event subs_start_trial {currency=USD, product_id=" + YEARLY + ", value=29}"));
        assertTrue(analytics.contains("AppEventsLogger: event subs_start_trial {}"));
        analytics.clear();

        // Four days after purchase the 3-day trial is over, so this start reports the first
        // payment to both loggers.
        storeHolds(DateTime.now().minusDays(4), true);
        startBilling();
        assertTrue(analytics.contains("FirebaseAnalytics: user property subscribed = subscribed_yearly"));
        assertTrue(analytics.contains("AppEventsLogger: user properties {subscribed=subscribed_yearly}"));
        String paid = "event subs_start_pay {currency=USD, product_id=" + YEARLY + ", value=29}";
        assertTrue(analytics.contains("FirebaseAnalytics: " + paid));
        assertTrue(analytics.contains("AppEventsLogger: " + paid));
    }

    @Test
    public void paymentMilestonesAreReportedOnceEachAfterTheTrial() throws Exception {
        // still in the 3-day trial: nothing
        storeHolds(DateTime.now().minusDays(2), true);
        startBilling();
        assertEquals(new ArrayList<String>(), events("subs_"));

        // Seven months and 4 days after purchase: payment has started and the 3- and 6-month marks
        // have passed, so all three are reported at once.
        storeHolds(DateTime.now().minusMonths(7).minusDays(4), true);
        startBilling();
        assertEquals(Arrays.asList("subs_start_pay", "subs_months_3", "subs_months_6"), events("subs_"));
        // A second start with the same purchase reports nothing, which shows each milestone is
        // sent only once.
        startBilling();
        assertEquals(new ArrayList<String>(), events("subs_"));

        // One year and 4 days: only the marks not yet reported, 9 and 12 months, appear.
        storeHolds(DateTime.now().minusYears(1).minusDays(4), true);
        startBilling();
        assertEquals(Arrays.asList("subs_months_9", "subs_months_12"), events("subs_"));

        // no subscription any more: none again
        BillingClient.clearPurchasesForTest();
        startBilling();
        assertNull(SubscriptionManager.getInstance().getActiveSubscriptionSku());
        assertEquals(new ArrayList<String>(), events("subs_"));
    }
}
