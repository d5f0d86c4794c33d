/*
 * Saves trial details in preferences and turns purchase data into analytics reports.
 * onUserEnteredTrial saves the product, price, currency and start time. reportActiveSubsPayment
 * reads these back once a purchase is more than three days old. It checks five milestones counted
 * from the purchase time, and each has its own boolean preference, so it is sent at most once
 * while that preference lasts. reportSubscriptionState classifies a purchase by renewal, trial
 * window and SKU period and sets the result as a user property. reportMainScreenEntered sends a
 * one-time first-use event.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;

import timber.log.Timber;

import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.postermaker.app.R;

import org.joda.time.DateTime;

public class SubscriptionTracker {

    public static void onUserEnteredTrial(Context context, String productId, long value, String currency) {
        // The preferences are written before the null-context check, so the trial details are kept
        // for the later payment report even when no event can be sent.
        PreferenceStore.putStringByRes(R.string.pref_user_entered_subs_trial_product, productId);
        PreferenceStore.putLongByRes(R.string.pref_user_entered_subs_trial_value, value);
        PreferenceStore.putStringByRes(R.string.pref_user_entered_subs_trial_currency, currency);

        DateTime dt = DateTime.now();
        // DateTime.toString gives an ISO-8601 timestamp with offset. The date is stored and logged
        // here, but the milestone checks below measure from the purchase time instead.
        PreferenceStore.putStringByRes(R.string.pref_user_entered_subs_trial_date, dt.toString());

        Timber.i("onUserEnteredTrial trial start date: %s", dt.toString());

        if (context == null) {
            return;
        }

        AnalyticsReporter.logSubscribeTrialStart(context, productId, value, currency);
    }

    /**
     * A milestone block runs only while its flag is false and SubscriptionManager reports an
     * active subscription. It fires once the purchase time is before now minus three days minus
     * the block's period. The flag is set only after the event is sent, so a milestone that is not
     * yet due is checked again on the next call. The blocks are independent: a seven-month-old
     * purchase with no flags set sends the trial-payment, 3-month and 6-month events in one call.
     */
    public static void reportActiveSubsPayment(Context context, Purchase purchase) {
        if (purchase == null) {
            return;
        }

        long time = purchase.getPurchaseTime();

        Timber.i("reportActiveSubsPayment pref_user_reported_subs_trial_payment_started: %s", PreferenceStore.getBooleanByRes(R.string.pref_user_reported_subs_trial_payment_started, false));
        if (!PreferenceStore.getBooleanByRes(R.string.pref_user_reported_subs_trial_payment_started, false)) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                DateTime pt = new DateTime(time);
                DateTime dt = DateTime.now();
                // Three days count as the trial: a purchase at time T qualifies once now is later
                // than T plus three days.
                if (dt.minusDays(3).isAfter(pt)) {

                    // A null context returns from the whole method, so this flag stays unset and
                    // every later milestone is skipped for this call.
                    if (context == null) {
                        return;
                    }

                    Timber.i("reportActiveSubsPayment trial has ended %s", PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_product));
                    // Product, value and currency come from the preferences written by
                    // onUserEnteredTrial, not from the Purchase. The value goes through putNumber
                    // and is therefore reported as an int.
                    AnalyticsReporter.newEventBuilder(context)
                            .setEventName(AnalyticsReporter.EventName.SubsStartPay)
                            .putString(AnalyticsReporter.EventParam.ProductId, PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_product))
                            .putNumber(AnalyticsReporter.EventParam.Value, PreferenceStore.getLongByRes(R.string.pref_user_entered_subs_trial_value))
                            .putString(AnalyticsReporter.EventParam.Currency, PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_currency))
                            .send();

                    PreferenceStore.putBooleanByRes(R.string.pref_user_reported_subs_trial_payment_started, true);
                }
            }
        }

        if (!PreferenceStore.getBooleanByRes(R.string.pref_user_reported_subs_3_months_period, false)) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                DateTime pt = new DateTime(time);
                DateTime dt = DateTime.now();
                // For example, a purchase on the 10th of a month passes this test only once now is
                // past the 13th three months later, that is, the three-day trial plus three
                // calendar months.
                if (dt.minusDays(3).minusMonths(3).isAfter(pt)) {

                    if (context == null) {
                        return;
                    }

                    Timber.i("reportActiveSubsPayment Three months has ended %s", PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_product));
                    AnalyticsReporter.newEventBuilder(context)
                            .setEventName(AnalyticsReporter.EventName.Subs3Months)
                            .send();

                    PreferenceStore.putBooleanByRes(R.string.pref_user_reported_subs_3_months_period, true);
                }
            }
        }

        if (!PreferenceStore.getBooleanByRes(R.string.pref_user_reported_subs_6_months_period, false)) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                DateTime pt = new DateTime(time);
                DateTime dt = DateTime.now();
                if (dt.minusDays(3).minusMonths(6).isAfter(pt)) {

                    if (context == null) {
                        return;
                    }

                    Timber.i("reportActiveSubsPayment Six months has ended %s", PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_product));
                    AnalyticsReporter.newEventBuilder(context)
                            .setEventName(AnalyticsReporter.EventName.Subs6Months)
                            .send();

                    PreferenceStore.putBooleanByRes(R.string.pref_user_reported_subs_6_months_period, true);
                }
            }
        }

        if (!PreferenceStore.getBooleanByRes(R.string.pref_user_reported_subs_9_months_period, false)) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                DateTime pt = new DateTime(time);
                DateTime dt = DateTime.now();
                if (dt.minusDays(3).minusMonths(9).isAfter(pt)) {

                    if (context == null) {
                        return;
                    }

                    Timber.i("reportActiveSubsPayment Nine months has ended %s", PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_product));
                    AnalyticsReporter.newEventBuilder(context)
                            .setEventName(AnalyticsReporter.EventName.Subs9Months)
                            .send();

                    PreferenceStore.putBooleanByRes(R.string.pref_user_reported_subs_9_months_period, true);
                }
            }
        }

        if (!PreferenceStore.getBooleanByRes(R.string.pref_user_reported_subs_1_year_period, false)) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                DateTime pt = new DateTime(time);
                DateTime dt = DateTime.now();
                // minusYears(1) covers the same span as twelve months, and this block sends the
                // Subs12Months event.
                if (dt.minusDays(3).minusYears(1).isAfter(pt)) {

                    if (context == null) {
                        return;
                    }

                    Timber.i("reportActiveSubsPayment One year has ended %s", PreferenceStore.getStringByRes(R.string.pref_user_entered_subs_trial_product));
                    AnalyticsReporter.newEventBuilder(context)
                            .setEventName(AnalyticsReporter.EventName.Subs12Months)
                            .send();

                    PreferenceStore.putBooleanByRes(R.string.pref_user_reported_subs_1_year_period, true);
                }
            }
        }
    }

    private static boolean isWeekly(Purchase purchase) {
        // This is a substring test on the SKU, so any SKU containing "weekly" counts, whatever
        // else it contains.
        return purchase.getSku().contains("weekly");
    }

    private static boolean isMonthly(Purchase purchase) {
        return purchase.getSku().contains("monthly");
    }

    private static boolean isYearly(Purchase purchase) {
        return purchase.getSku().contains("yearly");
    }

    public static AnalyticsReporter.SubscriptionState reportSubscriptionState(Context context, Purchase purchase) {
        // Starts as UnSubscribed, which is the result for a null purchase or for a SKU that
        // contains none of the three period words.
        AnalyticsReporter.SubscriptionState state = AnalyticsReporter.SubscriptionState.UnSubscribed;

        if (purchase != null) {
            boolean isAutoRenewing = purchase.isAutoRenewing();
            long purchaseTime = purchase.getPurchaseTime();

            DateTime purchaseDate = new DateTime(purchaseTime);
            DateTime today = DateTime.now();

            // Same check as the "trial has ended" report above.
            boolean trialEnded = today.minusDays(3).isAfter(purchaseDate);

            // trialEnded chooses the plain states, otherwise the Trial states; auto-renewal then
            // chooses Subscribed or UnSubscribed. So a two-day-old, non-renewing monthly purchase
            // yields UnSubscribedMonthlyTrial.
            if (trialEnded) {
                if (isAutoRenewing) {
                    // The three checks have no else, so a later match overrides an earlier one: a
                    // SKU containing both "monthly" and "yearly" yields the yearly state.
                    if (isWeekly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.SubscribedWeekly;
                    }
                    if (isMonthly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.SubscribedMonthly;
                    }
                    if (isYearly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.SubscribedYearly;
                    }
                } else {
                    if (isWeekly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.UnSubscribedWeekly;
                    }
                    if (isMonthly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.UnSubscribedMonthly;
                    }
                    if (isYearly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.UnSubscribedYearly;
                    }
                }
            } else {
                if (isAutoRenewing) {
                    if (isWeekly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.SubscribedWeeklyTrial;
                    }
                    if (isMonthly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.SubscribedMonthlyTrial;
                    }
                    if (isYearly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.SubscribedYearlyTrial;
                    }
                } else {
                    if (isWeekly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.UnSubscribedWeeklyTrial;
                    }
                    if (isMonthly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.UnSubscribedMonthlyTrial;
                    }
                    if (isYearly(purchase)) {
                        state = AnalyticsReporter.SubscriptionState.UnSubscribedYearlyTrial;
                    }
                }
            }
        }

        Timber.i("reportSubscriptionProperty subscribed state is %s", state.getValue());

        // With a null context the state is still computed and returned, but no user property is
        // set.
        if (context == null) {
            return state;
        }

        AnalyticsReporter.logUserProperty(context, AnalyticsReporter.UserProperty.Subscribed, state);
        Timber.i("Updating property Subscribed to %s", state.toString());

        return state;
    }

    public static void reportMainScreenEntered(Context context) {
        // The flag defaults to true and is cleared before the event is sent. So StartedMainUse
        // goes out at most once while the preference lasts, even if sending it throws.
        if (PreferenceStore.getBooleanByRes(R.string.pref_should_report_started_main_use, true)) {
            Timber.i("reportAnalyticsEnteredMainScreen");
            PreferenceStore.putBooleanByRes(R.string.pref_should_report_started_main_use, false);
            AnalyticsReporter.newEventBuilder(context)
                    .setEventName(AnalyticsReporter.EventName.StartedMainUse)
                    .send();
        }
    }

}
