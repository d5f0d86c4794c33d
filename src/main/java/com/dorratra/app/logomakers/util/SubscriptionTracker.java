/*
 * Derives subscription status and notification timing from a previous and current subscription
 * state and a purchase time given at construction. isCancelled compares the two states,
 * getSubscriptionEndTime turns the purchase time and current state into an end time in epoch
 * milliseconds, and getDaysToNextNotification turns such an end time into how many days to wait
 * before the next notification. A zero end time passed on makes getDaysToNextNotification throw.
 */
package com.dorratra.app.logomakers.util;

import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import timber.log.Timber;

/**
 * SubscriptionTracker class. Tracks subscription progress and returns when next event will happen
 * ( eg switch to next notification date ).
 */
public class SubscriptionTracker {

    private AnalyticsReporter.SubscriptionState previous;
    private AnalyticsReporter.SubscriptionState current;

    private long purchaseTime;

    public SubscriptionTracker(AnalyticsReporter.SubscriptionState previous, AnalyticsReporter.SubscriptionState current, long purchaseTime) {

        this.previous = previous;
        this.current = current;
        this.purchaseTime = purchaseTime;
    }

    public boolean isCancelled() {

        if (previous == null || current == null) {

            throw new IllegalStateException("Did you set previous and current subs properties?");
        }

        // Cancellation means the previous state is one of the six subscribed states, trial or not,
        // and the current one is any of the seven unsubscribed states; any other pair, such as
        // weekly to weekly, gives false.
        boolean isSubscribed = previous == AnalyticsReporter.SubscriptionState.SubscribedMonthly ||
                previous == AnalyticsReporter.SubscriptionState.SubscribedMonthlyTrial ||
                previous == AnalyticsReporter.SubscriptionState.SubscribedWeekly ||
                previous == AnalyticsReporter.SubscriptionState.SubscribedWeeklyTrial ||
                previous == AnalyticsReporter.SubscriptionState.SubscribedYearly ||
                previous == AnalyticsReporter.SubscriptionState.SubscribedYearlyTrial;

        boolean isUnSubscribed = current == AnalyticsReporter.SubscriptionState.UnSubscribed ||
                current == AnalyticsReporter.SubscriptionState.UnSubscribedMonthly ||
                current == AnalyticsReporter.SubscriptionState.UnSubscribedMonthlyTrial ||
                current == AnalyticsReporter.SubscriptionState.UnSubscribedWeekly ||
                current == AnalyticsReporter.SubscriptionState.UnSubscribedWeeklyTrial ||
                current == AnalyticsReporter.SubscriptionState.UnSubscribedYearly ||
                current == AnalyticsReporter.SubscriptionState.UnSubscribedYearlyTrial;

        return isSubscribed && isUnSubscribed;
    }

    public long getSubscriptionEndTime() {

        if (purchaseTime == 0) {

            throw new IllegalStateException("Did you set a purchase time?");
        }

        org.joda.time.DateTime now = new org.joda.time.DateTime();

        Timber.i("getSubsEndTime now %s", now.toString());

        org.joda.time.DateTime trialEndTime = new org.joda.time.DateTime(purchaseTime);

        // The trial ends three days after purchase; until then the trial end itself is returned,
        // whatever the state.
        trialEndTime = trialEndTime.plusDays(3);

        Timber.i("getSubsEndTime trialEndTime %s", trialEndTime.toString());

        if (now.isBefore(trialEndTime)) {

            return trialEndTime.getMillis();
        } else {

            // After the trial, plain UnSubscribed, the weekly unsubscribed states and every
            // subscribed state end with a zero result.
            if (current == AnalyticsReporter.SubscriptionState.UnSubscribed) {

                return 0;
            } else if (current == AnalyticsReporter.SubscriptionState.UnSubscribedYearly ||
                    current == AnalyticsReporter.SubscriptionState.UnSubscribedYearlyTrial) {

                // Returns the first yearly anniversary of the trial end later than now, trying up
                // to 19 years; each candidate is built from the trial end, not from the previous
                // one.
                for (int i = 1; i < 20; i++) {

                    Timber.i("getSubsEndTime trialEndTime.plusYears(%d) %s", i, trialEndTime.plusYears(i).toString());

                    if (trialEndTime.plusYears(i).isAfter(now)) {

                        return trialEndTime.plusYears(i).getMillis();
                    }
                }
            } else if (current == AnalyticsReporter.SubscriptionState.UnSubscribedMonthly ||
                    current == AnalyticsReporter.SubscriptionState.UnSubscribedMonthlyTrial) {

                // Same search by months, up to 199; e.g. 2.5 months past the trial end,
                // plusMonths(1) and (2) are not after now and plusMonths(3) is returned. Building
                // each from the trial end keeps Joda's clamping of a late day-of-month in a short
                // month from carrying into later months.
                for (int i = 1; i < 200; i++) {

                    Timber.i("getSubsEndTime trialEndTime.plusMonths(%d) %s", i, trialEndTime.plusMonths(i).toString());

                    if (trialEndTime.plusMonths(i).isAfter(now)) {

                        return trialEndTime.plusMonths(i).getMillis();
                    }
                }
            }
        }

        return 0;
    }

    public int getDaysToNextNotification(long subsEndTime) {

        // A non-positive end time, such as the zero from getSubscriptionEndTime, is rejected here.
        if (subsEndTime <= 0) {

            throw new IllegalArgumentException("Illegal property or time");
        }

        org.joda.time.DateTime now = new org.joda.time.DateTime();

        Timber.i("getDaysToNextNotification now %s", now.toString());

        org.joda.time.DateTime subsEndDateTime = new org.joda.time.DateTime(subsEndTime);

        Timber.i("getDaysToNextNotification subsEndDateTime %s", subsEndDateTime.toString());

        // Finish date is already passed make it monthly
        if (now.isAfter(subsEndDateTime)) {

            return 30;
        }
        else {

            // The windows are checked nearest-first, so the plain isAfter tests below only catch
            // times not taken by an earlier, closer window.
            org.joda.time.DateTime days3BeforeEnd = subsEndDateTime.minusDays(3);

            Timber.i("getDaysToNextNotification days3BeforeEnd %s", days3BeforeEnd.toString());

            org.joda.time.DateTime days10BeforeEnd = subsEndDateTime.minusDays(10);

            Timber.i("getDaysToNextNotification days10BeforeEnd %s", days10BeforeEnd.toString());

            // Less than 10 days but more than 3 days
            if (now.isAfter(days10BeforeEnd) && now.isBefore(days3BeforeEnd)) {

                Timber.i("getDaysToNextNotification days3BeforeEnd %d, now %d, days3BeforeEnd-now %d, ", days3BeforeEnd.getDayOfYear(), now.getDayOfYear(), days3BeforeEnd.getDayOfYear()-now.getDayOfYear());

                // The calendar days until the 3-day threshold, also across a year end.
                return org.joda.time.Days.daysBetween(now.toLocalDate(), days3BeforeEnd.toLocalDate()).getDays();
            }

            // Less than 3 Days
            if (now.isAfter(days3BeforeEnd)) {

                // One day
                return 1;
            }

            // The 7-day result below covers one month to ten days before the end, and also now
            // exactly at the ten- or three-day mark, since the window tests above use strict
            // comparisons.
            org.joda.time.DateTime month1BeforeEnd = subsEndDateTime.minusMonths(1);

            Timber.i("getDaysToNextNotification month1BeforeEnd %s", month1BeforeEnd.toString());

            // Less than a month but more than 10 days
            if (now.isAfter(month1BeforeEnd)) {

                // Weekly
                return 7;
            }

            org.joda.time.DateTime month2BeforeEnd = subsEndDateTime.minusMonths(2);

            Timber.i("getDaysToNextNotification month2BeforeEnd %s", month2BeforeEnd.toString());

            // Less than 2 months but more than 1 month
            if (now.isAfter(month2BeforeEnd) && now.isBefore(month1BeforeEnd)) {

                Timber.i("getDaysToNextNotification month1BeforeEnd %d, now %d, month1BeforeEnd-now %d, ", month1BeforeEnd.getDayOfYear(), now.getDayOfYear(), month1BeforeEnd.getDayOfYear()-now.getDayOfYear());

                // The same count, measured up to the 1-month threshold.
                return org.joda.time.Days.daysBetween(now.toLocalDate(), month1BeforeEnd.toLocalDate()).getDays();
            }

            if (now.isBefore(month2BeforeEnd)) {

                // Monthly
                return 30;
            }
        }

        // Reached only when now lands exactly on the one- or two-month mark, where every strict
        // test fails.
        return 30;
    }
}
