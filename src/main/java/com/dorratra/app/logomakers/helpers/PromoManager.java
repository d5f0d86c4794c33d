/*
 * Decides when promo screens and the rate-us prompt appear, and runs a 24-hour intro-to-half-off
 * promo kept in preferences. The promo starts on a subscription cancellation or on the third exit
 * from the subscription promo screen; starting it stores an active flag and an end time 24 hours
 * ahead, may show a notification, and schedules a WorkManager job for that moment.
 * isIntroPromoActive and isIntroPromoEnded read those stored values back, and clearIntroPromoPrefs
 * resets them along with the stored subscription end time.
 */
package com.dorratra.app.logomakers.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dorratra.app.logomakers.main.AppLoader;
import com.dorratra.app.logomakers.ui.PromoActivity;
import com.dorratra.app.logomakers.util.SubscriptionTracker;
import com.dorratra.app.logomakers.workers.IntroToHalfOffNotifyWorker;
import com.postermaker.app.R;
import com.promo.Promo;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PromoManager {

    public static boolean isPromoEligible() {
        return Promo.isEligible();
    }

    public static void showWatermarkPromo(final Activity activity) {
        showPromoScreen(activity, PromoActivity.ScreenType.Watermark, false);
    }

    public static void showDefaultPromo(final Activity activity) {
        showPromoScreen(activity, Promo.getScreenType(), false);
    }

    /**
     * Posts the launch to the main thread, with a 500 ms delay only when asked; both callers here
     * pass false. The screen type is sent as its enum ordinal, so reordering
     * PromoActivity.ScreenType changes what a sent number means.
     */
    private static void showPromoScreen(final Activity activity, final PromoActivity.ScreenType screenType,
                                 boolean needsDelay) {
        long delay = (needsDelay) ? 500 : 0;
        AppUtils.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have begun finishing between posting and running, so it is
                // checked again here.
                if (!activity.isFinishing()) {
                    Intent promoIntent = new Intent(activity, PromoActivity.class);
                    promoIntent.putExtra("extra_screen_type", screenType.ordinal());
                    activity.startActivity(promoIntent);
                }
            }
        }, delay);
    }

    /**
     * Never prompts before the minimum export count or after the user rated in the store. With no
     * prior shows it returns true at once; after one to four shows, the time since the stored show
     * date must exceed the AppConfig interval for that count, and from five shows on it returns
     * false. Example: after two shows it is true only once the second interval has passed.
     */
    public static boolean shouldShowRateUs() {
        if (com.dorratra.app.logomakers.billing.SubscriptionManager.getInstance().getExportCount() <
                AppConfig.RATE_US_MIN_EXPORTS) {
            return false;
        }

        if (PreferenceStore.getBooleanByRes(R.string.pref_rate_us_in_store, false)) {
            return false;
        }

        int showTimes = PreferenceStore.getIntByRes(
                R.string.pref_rate_us_new_dialog_show_times, 0);
        if (showTimes == 0) {
            return true;
        }

        long showDate = PreferenceStore.getLongOrDefaultByRes(
                R.string.pref_rate_us_new_dialog_show_date, 0L);
        if (showTimes == 1 && System.currentTimeMillis() - showDate > AppConfig.RATE_US_INTERVAL_AFTER_FIRST_SHOW) {
            return true;
        }

        if (showTimes == 2 && System.currentTimeMillis() - showDate > AppConfig.RATE_US_INTERVAL_AFTER_SECOND_SHOW) {
            return true;
        }

        if (showTimes == 3 && System.currentTimeMillis() - showDate > AppConfig.RATE_US_INTERVAL_AFTER_THIRD_SHOW) {
            return true;
        }

        if (showTimes == 4 && System.currentTimeMillis() - showDate > AppConfig.RATE_US_INTERVAL_AFTER_FOURTH_SHOW) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when the tracker reports a cancellation; it then saves the subscription end time
     * and starts the intro promo with a notification.
     */
    public static void onSubsPropertyChange(
            AnalyticsReporter.SubscriptionState previousProperty,
            AnalyticsReporter.SubscriptionState currentProperty,
            long subscriptionEndTime) {

        SubscriptionTracker subscriptionTracker = new SubscriptionTracker(previousProperty, currentProperty, subscriptionEndTime);

        Timber.i("onSubsPropertyChange previousProperty %s currentProperty %s",
                previousProperty.toString(), currentProperty.toString());
        if (!subscriptionTracker.isCancelled()) {
            return;
        }

        Timber.i("onSubsPropertyChange state changed to unsubscribed");

        PreferenceStore.putLongByRes(R.string.pref_promo_current_subs_validity_end_time,
                subscriptionTracker.getSubscriptionEndTime());

        startIntroToHalfOffPromo(AppLoader.appContext, true);
    }

    public static void clearIntroPromoPrefs() {
        PreferenceStore.putBooleanByRes(R.string.pref_promo_24_introductory_to_half_off_active, false);
        PreferenceStore.putLongByRes(R.string.pref_promo_24_introductory_end_time, 0L);
        PreferenceStore.putLongByRes(R.string.pref_promo_current_subs_validity_end_time, 0L);
    }

    /**
     * Each call restarts the 24-hour window: the active flag is set, the end time becomes now plus
     * 86,400,000 ms, and a worker tagged promoHalfOff is scheduled to run after 24 hours.
     */
    public static void startIntroToHalfOffPromo(Context context, boolean showNotification) {
        Timber.i("start24HourIntroToHalfOff starting promo");

        // mark 24 hour promo active status
        PreferenceStore.putBooleanByRes(R.string.pref_promo_24_introductory_to_half_off_active, true);

        long promoActiveUntil = System.currentTimeMillis() + 86400000L;
        PreferenceStore.putLongByRes(R.string.pref_promo_24_introductory_end_time, promoActiveUntil);

        if (showNotification) {
            NotificationHelper.showIntroPromo(context);
        }

        OneTimeWorkRequest.Builder introToHalfOffWork =
                new OneTimeWorkRequest.Builder(IntroToHalfOffNotifyWorker.class)
                        .addTag("promoHalfOff");
        introToHalfOffWork.setInitialDelay(24, TimeUnit.HOURS);

        OneTimeWorkRequest request = introToHalfOffWork.build();

        WorkManager.getInstance(context)
                .enqueue(request);
    }

    /**
     * Active means the flag is set and the remaining time lies between 0 and 24 hours. With no
     * stored end time, the Integer.MAX_VALUE default is far below current epoch millis, so the
     * remaining time is negative and the result is false.
     */
    public static boolean isIntroPromoActive() {
        boolean isPromoActive = PreferenceStore.
                getBooleanByRes(R.string.pref_promo_24_introductory_to_half_off_active, false);

        if (isPromoActive) {
            // check if promo time is already ended
            long promoTimeMills = PreferenceStore.
                    getLongOrDefaultByRes(R.string.pref_promo_24_introductory_end_time, Integer.MAX_VALUE) -
                    System.currentTimeMillis();

            return promoTimeMills >= 0 &&
                    promoTimeMills <= 86400000L;
        }

        return false;
    }

    /**
     * True when the flag is still set but the end time has passed; a missing end time reads as 0,
     * which counts as ended.
     */
    public static boolean isIntroPromoEnded() {
        return PreferenceStore.getBooleanByRes(R.string.pref_promo_24_introductory_to_half_off_active, false) &&
                getIntroPromoEndTime() <= System.currentTimeMillis();
    }

    public static long getIntroPromoEndTime() {
        return PreferenceStore.getLongOrDefaultByRes(R.string.pref_promo_24_introductory_end_time, 0L);
    }

    public static long getSubsValidityEndTime() {
        return PreferenceStore.getLongOrDefaultByRes(
                R.string.pref_promo_current_subs_validity_end_time, 0L);
    }

    /**
     * The promo starts only on exactly the third exit, so later exits never start it again. It
     * also needs an eligible user with no active subscription and an intro promo that is neither
     * running nor ended.
     */
    public static void onSubsPromoExited() {
        int subsPromoExitCount = PreferenceStore.getIntByRes(
                R.string.pref_exited_subs_promo_screen, 0);
        // The count is saved before the checks, so every exit is recorded whether or not the promo
        // starts.
        subsPromoExitCount = subsPromoExitCount + 1;
        PreferenceStore.putIntByRes(R.string.pref_exited_subs_promo_screen,
                subsPromoExitCount);

        if (subsPromoExitCount == 3 &&
                com.dorratra.app.logomakers.billing.SubscriptionManager.getInstance().isEligible() &&
                !com.dorratra.app.logomakers.billing.SubscriptionManager.getInstance().hasActiveSubscription()
                && !isIntroPromoActive() && !isIntroPromoEnded()) {
            startIntroToHalfOffPromo(AppLoader.appContext, true);
        }
    }
}
