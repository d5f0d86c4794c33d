/*
 * Billing listener for the premium screen. startSetup creates the BillingManager, whose purchase
 * callback then reads SubscriptionManager. The callback persists the ad-free flag and broadcasts
 * the update.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.billing.SubscriptionManager;

import java.util.List;

import timber.log.Timber;

/**
 * Restores ad removal on PremeumeActivity: there is no product of its own, an active subscription
 * removes the ads. After BillingManager has queried the owned purchases (and recorded any
 * subscription), "isAdsDisabled" is set and "BgRwmAds" broadcast when one is active.
 */
public class AdsHelper implements BillingManager.BillingListener {

    private final Activity activity;
    private BillingManager billingManager;

    public AdsHelper(Activity activity) {
        this.activity = activity;
    }

    public void startSetup() {
        // Must be called before any callbacks arrive; the manager is kept in a field to keep it
        // referenced.
        billingManager = new BillingManager(activity, this, true, false);
    }

    @Override
    public void onSetupResult(SetupResult result) {
        Timber.i("BgRwmAds billing setup: %s", result);
    }

    @Override
    public void onConsumed(String purchaseToken, int result) {
    }

    @Override
    public void onPurchasesUpdated2(List<Purchase> purchases) {
        // The purchases list is not read; SubscriptionManager decides, so no flag is set when
        // nothing is active.
        if (SubscriptionManager.getInstance().hasActiveSubscription()) {
            // commit() writes synchronously, so the flag is stored before the broadcast's
            // receivers read it.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("isAdsDisabled", true).commit();
            SubscriptionBilling.sendUpdate(activity, "BgRwmAds");
        }
    }
}
