/*
 * A lazily created singleton that keeps subscription state in preferences: an
 * experiment-eligibility flag, an active flag with its product id, an export counter, and an
 * analytics subscription property. When the active flag changes from false to true, it posts
 * refresh events through EventBus on a deferred main-thread task. Recording the subscription
 * property reads the old state before storing the new one, so PromoManager can be told of the
 * transition.
 */
package com.dorratra.app.logomakers.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.dorratra.app.logomakers.helpers.SubscriptionTracker;
import com.postermaker.app.R;
import com.subscription.SubscriptionStatus;

import com.dorratra.app.logomakers.logging.Logger;

public class SubscriptionManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance gives other threads a
     * fully constructed instance.
     */
    private static volatile SubscriptionManager instance = null;

    private SubscriptionManager(){
    }

    public static SubscriptionManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }

    public void setEligibleForSubsExperiment(boolean enabled) {
        // The change is also logged, so the flag value can be traced in logs.
        PreferenceStore.putBooleanByRes(R.string.pref_eligible_for_subs_experiment, enabled);
        Logger.info("%s: %s",
                SubscriptionManager.class.getSimpleName(),
                "app is in subs experiment " + enabled
        );
    }

    public boolean isEligibleForSubsExperiment() {
        return PreferenceStore.getBooleanByRes(R.string.pref_eligible_for_subs_experiment, false);
    }

    /**
     * Eligibility depends only on the experiment flag.
     */
    public boolean isEligible() {
        return isEligibleForSubsExperiment();
    }

    public void setActiveSubscription(boolean active, String subscriptionSku) {
        // The old flag is read before it is overwritten so the false-to-true change can be
        // detected.
        boolean prev = PreferenceStore.getBooleanByRes(R.string.pref_active_subscription, false);
        PreferenceStore.putBooleanByRes(R.string.pref_active_subscription, active);
        // The product id is written on every call, even when active is false.
        PreferenceStore.putStringByRes(R.string.pref_active_subscription_sku, subscriptionSku);
        // Events fire only on the change to active. Calling again with true, or switching to
        // false, posts nothing.
        if (!prev && active) {
            AppUtils.postToMainThread(SubscriptionManager::syncSubscriptionState);
        }
    }

    private static void syncSubscriptionState() {
        // The four events are posted one after another in a single task, in this order.
        EventBus.getInstance().post(EventBus.EVENT_SUBSCRIPTION_CHANGED);
        // Screens that show premium marks hide them once subscribed.
        EventBus.getInstance().post(EventBus.REFRESH_BACKGROUNDS);
        EventBus.getInstance().post(EventBus.EVENT_REFRESH);
        EventBus.getInstance().post(EventBus.REFRESH_CHILDREN);
    }

    /**
     * The answer comes from SubscriptionStatus, which reads the flag that setActiveSubscription
     * writes.
     */
    public boolean hasActiveSubscription() {
        return new SubscriptionStatus().isActive();
    }

    public String getActiveSubscriptionSku() {
        return PreferenceStore.getStringOrDefaultByRes(R.string.pref_active_subscription_sku, null);
    }

    public void logActiveSubscription() {
        Logger.info("isActiveSubscription %s", hasActiveSubscription());
    }

    public void incrementExportCount() {
        // With no stored count the read gives 0, so the first call stores 1.
        int count = getExportCount();
        PreferenceStore.putIntByRes(R.string.pref_export_count, count + 1);
    }

    public int getExportCount() {
        return PreferenceStore.getIntByRes(R.string.pref_export_count, 0);
    }

    public void recordSubscriptionProperty(Context context, Purchase purchase) {
        // The previous state must be read before the new value replaces the stored key below.
        AnalyticsReporter.SubscriptionState prev = AnalyticsReporter.SubscriptionState.fromValue(
                getSubscriptionProperty()
        );
        AnalyticsReporter.SubscriptionState state =
                SubscriptionTracker.reportSubscriptionState(context, purchase);
        PreferenceStore.putStringByRes(R.string.pref_subscription_property, state.getValue());

        if (context != null && purchase != null) {
            // Receives the old state, the new state and the purchase time, so PromoManager can act
            // on the transition.
            PromoManager.onSubsPropertyChange(
                    prev,
                    state,
                    purchase.getPurchaseTime()
            );
        }
    }

    public String getSubscriptionProperty() {
        // Returns null when no property has been recorded yet.
        return PreferenceStore.getStringOrDefaultByRes(R.string.pref_subscription_property, null);
    }

}
