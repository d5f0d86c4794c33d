/*
 * isActive reads pref_active_subscription on every call and holds no state of its own; it returns
 * false when the flag was never written.
 */
package com.subscription;

import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;

/**
 * Whether the user holds an active subscription. The only store of it is the pref_active_subscription
 * flag, which BillingManager sets through SubscriptionManager.setActiveSubscription after it has
 * queried the store's purchases; nothing else may set it.
 */
public class SubscriptionStatus {

    public boolean isActive() {
        return PreferenceStore.getBooleanByRes(R.string.pref_active_subscription, false);
    }
}
