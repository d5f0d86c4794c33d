/*
 * Pins Joda's clock to one instant before each test and releases it after, then checks
 * SubscriptionTracker's arithmetic against expected numbers. One test covers the day step to the
 * next notification for ends that are months, weeks and days away, already past, or unset. The
 * other covers which old/new state pairs count as a cancel, and which renewal instant a cancelled
 * subscription ends at. Every tracker is built fresh from an old state, a new state and purchase
 * millis, and the right method is asked once.
 */
package com.dorratra.app.logomakers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorratra.app.logomakers.helpers.AnalyticsReporter.SubscriptionState;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The half-off promo's timing rules: when a subscription counts as cancelled, when
 * the cancelled subscription ends, and how many days the worker waits before its next notification.
 * The clock is fixed just before a year end.
 */
public class SubscriptionTrackerTest {

    private static final DateTime NOW = new DateTime(2026, 12, 28, 12, 0);

    @Before
    public void fixClock() {
        // Any Joda reading of the current time in the code under test now sees NOW, so exact day
        // counts like 14 and 5 stay stable whenever the suite runs.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
    }

    @After
    public void freeClock() {
        // Restores the real clock so later tests in the same JVM are not left pinned.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static int daysToNext(DateTime subsEnd) {
        // The states are null and the purchase time is 0, so these checks rely on
        // getDaysToNextNotification reading only the end millis. isCancelled, by contrast, refuses
        // a null state below.
        return new SubscriptionTracker(null, null, 0).getDaysToNextNotification(subsEnd.getMillis());
    }

    @Test
    public void daysToNextNotificationStepsTowardsTheEndAlsoAcrossTheYearEnd() {
        assertEquals(30, daysToNext(NOW.plusMonths(4)));
        // 1 to 2 months left: until a month before the end (Jan 11)
        assertEquals(14, daysToNext(NOW.plusDays(45)));
        assertEquals(7, daysToNext(NOW.plusDays(20)));
        // 3 to 10 days left: until 3 days before the end (Jan 2)
        assertEquals(5, daysToNext(NOW.plusDays(8)));
        assertEquals(1, daysToNext(NOW.plusDays(2)));
        // An end that has already passed still gives a 30-day step, not zero or a negative count.
        assertEquals(30, daysToNext(NOW.minusDays(1)));
        try {
            // End millis of 0 is refused with IllegalArgumentException, as the fail message
            // describes.
            daysToNext(new DateTime(0));
            fail("an unset end time is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void onlySubscribedToUnsubscribedIsACancelAndItsEndIsTheNextRenewal() {
        // Bought 43 days ago means the 3-day trial ended 40 days ago, so a paid period is running
        // at NOW.
        long bought = NOW.minusDays(3 + 40).getMillis();
        assertTrue(new SubscriptionTracker(SubscriptionState.SubscribedYearly, SubscriptionState.UnSubscribedYearly, bought).isCancelled());
        assertTrue(new SubscriptionTracker(SubscriptionState.SubscribedMonthlyTrial, SubscriptionState.UnSubscribed, bought).isCancelled());
        // A change that starts from an unsubscribed state is not a cancel, even if the new state
        // is also unsubscribed.
        assertFalse(new SubscriptionTracker(SubscriptionState.UnSubscribed, SubscriptionState.UnSubscribedYearly, bought).isCancelled());
        // An unchanged subscribed state is not a cancel either.
        assertFalse(new SubscriptionTracker(SubscriptionState.SubscribedYearly, SubscriptionState.SubscribedYearly, bought).isCancelled());

        DateTime trialEnd = new DateTime(bought).plusDays(3);
        // For yearly, the end is one year after the trial's end, which is still ahead of NOW.
        assertEquals(trialEnd.plusYears(1).getMillis(),
                new SubscriptionTracker(SubscriptionState.SubscribedYearly, SubscriptionState.UnSubscribedYearly, bought).getSubscriptionEndTime());
        // For monthly, one month after the trial's end lies 10 days before NOW and two months lies
        // 21 days after it, so the expected end is the first renewal still in the future.
        assertEquals(trialEnd.plusMonths(2).getMillis(),
                new SubscriptionTracker(SubscriptionState.SubscribedMonthly, SubscriptionState.UnSubscribedMonthly, bought).getSubscriptionEndTime());
        long inTrial = NOW.minusDays(1).getMillis();
        // Bought one day ago and still in trial, so the end is the trial's own end, 3 days after
        // purchase.
        assertEquals(new DateTime(inTrial).plusDays(3).getMillis(),
                new SubscriptionTracker(SubscriptionState.SubscribedYearlyTrial, SubscriptionState.UnSubscribedYearlyTrial, inTrial).getSubscriptionEndTime());
        // Moving to the plain UnSubscribed state is expected to give an end time of 0. A similar
        // pair still counts as a cancel above.
        assertEquals(0, new SubscriptionTracker(SubscriptionState.SubscribedYearly, SubscriptionState.UnSubscribed, bought).getSubscriptionEndTime());

        try {
            // A null old state makes isCancelled throw IllegalStateException. This differs from
            // the IllegalArgumentException used for an unset end time.
            new SubscriptionTracker(null, SubscriptionState.UnSubscribed, bought).isCancelled();
            fail("a missing state is refused");
        } catch (IllegalStateException expected) {
        }
        try {
            // A purchase time of 0 makes getSubscriptionEndTime throw IllegalStateException rather
            // than compute from the epoch.
            new SubscriptionTracker(SubscriptionState.SubscribedYearly, SubscriptionState.UnSubscribedYearly, 0).getSubscriptionEndTime();
            fail("a missing purchase time is refused");
        } catch (IllegalStateException expected) {
        }
    }
}
