/*
 * Background job that shows a half-off promotion notification and may plan its own next run.
 * doWork always reports success; the real work happens only when the subscription property starts
 * with "un". After the notification it reads the subscription validity end time and, if positive,
 * asks a SubscriptionTracker how many days remain until the next notification; one or more days
 * replaces all work tagged "promoHalfOff" with a new delayed run of this same worker.
 */
package com.dorratra.app.logomakers.workers;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorratra.app.logomakers.logging.Logger;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.NotificationHelper;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.dorratra.app.logomakers.util.SubscriptionTracker;

import java.util.concurrent.TimeUnit;

public class IntroToHalfOffNotifyWorker extends Worker {
    public IntroToHalfOffNotifyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.log("doWork");
        showHalfOffNotification();
        // Success is returned whichever branch ran, so WorkManager does not retry this job.
        return ListenableWorker.Result.success();
    }

    private void showHalfOffNotification() {
        String prop = SubscriptionManager.getInstance().getSubscriptionProperty();
        Logger.log("showHalfOffNotification subsProperty %s", prop);
        // A null or empty property, or one not starting with "un", skips both the notification and
        // any rescheduling; TextUtils.isEmpty covers null.
        if (!TextUtils.isEmpty(prop) && prop.startsWith("un")) {
            NotificationHelper.showHalfOffPromo(getApplicationContext());
            long endDate = PromoManager.getSubsValidityEndTime();
            // An end time of zero or less ends the method after the notification, with nothing
            // scheduled.
            if (endDate > 0) {
                // The tracker is built with null, null and 0 here and used only for its day count.
                int daysToNotification = new SubscriptionTracker(null, null, 0)
                        .getDaysToNextNotification(endDate);
                // Fewer than one day: nothing is enqueued and only the count is logged.
                if (daysToNotification < 1) {
                    Logger.log("showHalfOffNotification next work is scheduled to %d days from now",
                            daysToNotification);
                } else {
                    // Replace any pending promo work with one delayed by the computed days
                    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(IntroToHalfOffNotifyWorker.class)
                            .addTag("promoHalfOff");
                    // The delay is in whole days, so a count of 3 gives a job that first runs
                    // three days after it is enqueued.
                    builder.setInitialDelay(daysToNotification, TimeUnit.DAYS);
                    // Cancelling comes before enqueue, so the new request, which carries the same
                    // tag, is not itself cancelled.
                    WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("promoHalfOff");
                    OneTimeWorkRequest workRequest = builder.build();
                    WorkManager.getInstance(getApplicationContext()).enqueue(workRequest);
                    Logger.log("showHalfOffNotification next work is scheduled to %d days from now",
                            daysToNotification);
                }
            }
        }
    }
}
