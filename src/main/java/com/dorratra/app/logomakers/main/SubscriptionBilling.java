/*
 * Drives one store subscription for a screen: startSetup creates the BillingManager,
 * launchPurchaseFlow buys the subclass's product through it, and dispose releases it, while
 * results come back through the listener callbacks. The manager field is null before startSetup
 * and after dispose, and purchase and dispose do nothing in that state. Subclasses supply only the
 * product, the broadcast label, the price key and the price.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.util.IabHelper;

import java.util.List;

import timber.log.Timber;

/**
 * Common part of PremeumeActivity's subscription helpers, written over BillingManager so that the
 * screen buys through the same billing path as the rest of the app. After setup the owned
 * purchases are queried: when one is this helper's product, "isMSPurchased" is set in the default
 * preferences and a "BillingUpdate" broadcast names the product in its "Billing" extra. The
 * product's price is kept under its price key for the screen to show.
 */
abstract class SubscriptionBilling implements BillingManager.BillingListener {

    /**
     * The activity is the context for the manager, the preferences and the broadcast, so it is
     * held for the helper's whole life.
     */
    private final Activity activity;
    private BillingManager billingManager;

    SubscriptionBilling(Activity activity) {
        this.activity = activity;
    }

    /** The store product this helper buys. */
    abstract String sku();

    /** The "Billing" extra of the broadcast, e.g. "MonthlySub". */
    abstract String billingName();

    /** The default-preferences key of the shown price, e.g. "ms_price". */
    abstract String priceKey();

    /** The product's price as last read from the store, or its fallback. */
    abstract String price();

    public void startSetup() {
        // The helper passes itself as the listener, so this manager's results arrive in the
        // callbacks below.
        billingManager = new BillingManager(activity, this, true, true);
    }

    public void launchPurchaseFlow() {
        if (billingManager != null) {
            // Before startSetup or after dispose the manager is null and the request is ignored.
            billingManager.launchSubsPurchase(sku());
        }
    }

    /**
     * Play Billing reports purchases to the listener and not through onActivityResult, so there
     * is nothing to handle here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * BillingManager ends its connection at once, so nothing is left in progress to throw for.
     */
    public void dispose() throws IabHelper.IabAsyncInProgressException {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }

    @Override
    public void onSetupResult(SetupResult result) {
        // Only logged: the setup result does not change the helper's state.
        Timber.i("%s billing setup: %s", billingName(), result);
    }

    /**
     * Left empty because this helper never asks for a consume.
     */
    @Override
    public void onConsumed(String purchaseToken, int result) {
    }

    @Override
    public void onPurchasesUpdated2(List<Purchase> purchases) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The price is stored on every update, even for a null or empty list, so the screen finds
        // a value under priceKey after the first callback. For example, the monthly helper writes
        // SubMonthly04Trial.defaultPrice() under "ms_price".
        prefs.edit().putString(priceKey(), price()).apply();
        if (purchases == null) {
            return;
        }
        // Only the first purchase that matches this helper's product counts, and the method
        // returns after it, so one update sends at most one broadcast. Purchases of other products
        // are passed over.
        for (Purchase purchase : purchases) {
            if (sku().equals(purchase.getSku())) {
                // commit writes synchronously, so the flag is saved before the broadcast is posted
                // and a receiver that reads the preferences sees it. Every subclass sets this same
                // key.
                prefs.edit().putBoolean("isMSPurchased", true).commit();
                sendUpdate(activity, billingName());
                return;
            }
        }
    }

    /**
     * Posted, because the screen registers its receiver after starting the helpers in the same
     * onCreate, and a billing answer may come before that.
     */
    static void sendUpdate(final Activity activity, String billingName) {
        final Intent intent = new Intent("BillingUpdate");
        // The screen's receiver is not exported, so the broadcast is addressed to this app.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("Billing", billingName);
        // The intent is built on the calling thread and made final so the posted runnable can send
        // it later from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.sendBroadcast(intent);
            }
        });
    }
}
