package com.dorratra.app.logomakers.util;

import com.dorratra.app.logomakers.helpers.AnalyticsReporter;

/**
 * SubscriptionTracker class. Tracks subscription progress and returns when next event will happen
 * ( eg switch to next notification date ).
 */
public class SubscriptionTracker {

    private AnalyticsReporter.SubscriptionState previous;
    private AnalyticsReporter.SubscriptionState current;

    /**
     * Zero means unset; getSubscriptionEndTime throws on it.
     */
    private long purchaseTime;

    public SubscriptionTracker(AnalyticsReporter.SubscriptionState previous, AnalyticsReporter.SubscriptionState current, long purchaseTime) {

        this.previous = previous;
        this.current = current;
        this.purchaseTime = purchaseTime;
    }

    /**
     * True only when a subscribed state is followed by an unsubscribed one. Throws if either state
     * is null.
     */
    public boolean isCancelled() {

        if (previous == null || current == null) {

            throw new IllegalStateException("Did you set previous and current subs properties?");
        }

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

    /**
     * Returns 0 for plain UnSubscribed, for any current state not handled below, and when no
     * offset within the loop limit qualifies. Callers must not pass that 0 to
     * getDaysToNextNotification, which rejects it.
     */
    public long getSubscriptionEndTime() {

        if (purchaseTime == 0) {

            throw new IllegalStateException("Did you set a purchase time?");
        }

        org.joda.time.b_2 now = new org.joda.time.b_2();

        c.a.a_2.c("getSubsEndTime now %s", now.toString());

        org.joda.time.b_2 trialEndTime = new org.joda.time.b_2(purchaseTime);

        trialEndTime = trialEndTime.c(3);

        c.a.a_2.c("getSubsEndTime trialEndTime %s", trialEndTime.toString());

        if (now.c(trialEndTime)) {

            return trialEndTime.a();
        } else {

            if (current == AnalyticsReporter.SubscriptionState.UnSubscribed) {

                return 0;
            } else if (current == AnalyticsReporter.SubscriptionState.UnSubscribedYearly ||
                    current == AnalyticsReporter.SubscriptionState.UnSubscribedYearlyTrial) {

                // Tries offsets 1 to 19 and returns the first that passes the check against now.
                for (int i = 1; i < 20; i++) {

                    c.a.a_2.c("getSubsEndTime trialEndTime.plusYears(%d) %s", i, trialEndTime.a(i).toString());

                    if (trialEndTime.a(i).b(now)) {

                        return trialEndTime.a(i).a();
                    }
                }
            } else if (current == AnalyticsReporter.SubscriptionState.UnSubscribedMonthly ||
                    current == AnalyticsReporter.SubscriptionState.UnSubscribedMonthlyTrial) {

                // Same search as the yearly branch, with offsets 1 to 199.
                for (int i = 1; i < 200; i++) {

                    c.a.a_2.c("getSubsEndTime trialEndTime.plusMonths(%d) %s", i, trialEndTime.b(i).toString());

                    if (trialEndTime.b(i).b(now)) {

                        return trialEndTime.b(i).a();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * The result sets how many days until the next notification. It is 30, 7 or 1, or a computed
     * difference within the two ranges handled below. Throws for subsEndTime of zero or less.
     */
    public int getDaysToNextNotification(long subsEndTime) {

        if (subsEndTime <= 0) {

            throw new IllegalArgumentException("Illegal property or time");
        }

        org.joda.time.b_2 now = new org.joda.time.b_2();

        c.a.a_2.c("getDaysToNextNotification now %s", now.toString());

        org.joda.time.b_2 subsEndDateTime = new org.joda.time.b_2(subsEndTime);

        c.a.a_2.c("getDaysToNextNotification subsEndDateTime %s", subsEndDateTime.toString());

        // Finish date is already passed make it monthly
        if (now.b(subsEndDateTime)) {

            return 30;
        }
        else {

            // Both thresholds are derived from the same end time, so the ranges tested below share
            // their boundaries.
            org.joda.time.b_2 days3BeforeEnd = subsEndDateTime.e(3);

            c.a.a_2.c("getDaysToNextNotification days3BeforeEnd %s", days3BeforeEnd.toString());

            org.joda.time.b_2 days10BeforeEnd = subsEndDateTime.e(10);

            c.a.a_2.c("getDaysToNextNotification days10BeforeEnd %s", days10BeforeEnd.toString());

            // Less than 10 days but more than 3 days
            if (now.b(days10BeforeEnd) && now.c(days3BeforeEnd)) {

                c.a.a_2.c("getDaysToNextNotification days3BeforeEnd %d, now %d, days3BeforeEnd-now %d, ", days3BeforeEnd.e(), now.e(), days3BeforeEnd.e()-now.e());

                // The difference between the two values, returned as the day count until the 3-day
                // threshold.
                return days3BeforeEnd.e() - now.e();
            }

            // Less than 3 Days
            if (now.b(days3BeforeEnd)) {

                // One day
                return 1;
            }

            org.joda.time.b_2 month1BeforeEnd = subsEndDateTime.d(1);

            c.a.a_2.c("getDaysToNextNotification month1BeforeEnd %s", month1BeforeEnd.toString());

            // Less than a month but more than 10 days
            if (now.b(month1BeforeEnd)) {

                // Weekly
                return 7;
            }

            org.joda.time.b_2 month2BeforeEnd = subsEndDateTime.d(2);

            c.a.a_2.c("getDaysToNextNotification month2BeforeEnd %s", month2BeforeEnd.toString());

            // Less than 2 months but more than 1 month
            if (now.b(month2BeforeEnd) && now.c(month1BeforeEnd)) {

                c.a.a_2.c("getDaysToNextNotification month1BeforeEnd %d, now %d, month1BeforeEnd-now %d, ", month1BeforeEnd.e(), now.e(), month1BeforeEnd.e()-now.e());

                // The same difference approach, measured up to the 1-month threshold.
                return month1BeforeEnd.e() - now.e();
            }

            if (now.c(month2BeforeEnd)) {

                // Monthly
                return 30;
            }
        }

        // Reached when none of the ranges above matched.
        return 30;
    }
}
