package com.dorratra.app.logomakers.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.SubscriptionTracker;
import com.dorratra.app.logomakers.main.AppLoader;
import com.postermaker.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import c.a.a_2;

public class BillingManager implements com.android.billingclient.api.j {

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     *
     */
    public interface BillingListener {
        enum SetupResult {
            Success,
            Canceled,
            Failure,
            FailureSubsNotSupported,
            ServiceUnavailable,
            BillingUnavailable
        }

        void onSetupResult(SetupResult result);

        void onConsumed(String purchaseToken, int result);

        void onPurchasesUpdated2(List<com.android.billingclient.api.h> purchases);
    }

    private final Activity activity;
    private final BillingListener listener;
    private com.android.billingclient.api.b_2 billingClient;
    private boolean setupDone;
    private Set<String> consumedTokens;
    private final List<com.android.billingclient.api.h> purchases = new ArrayList<>();
    private int setupResponseCode = -1;

    public BillingManager(final Activity activity, final BillingListener listener, final boolean queryPurchases, final boolean querySkuDetails) {
        this.activity = activity;
        this.listener = listener;
        this.billingClient = com.android.billingclient.api.b_2.a(this.activity).a(this).a();
        this.startSetup(new Runnable() {
            @Override
            public void run() {
                a_2.b("Setup successful. Querying inventory.");
                if (queryPurchases) BillingManager.this.queryPurchases2();
                if (querySkuDetails) BillingManager.this.querySkuDetails();
            }
        });
    }

    public void querySkuDetails() {
        queryInAppSkuDetails();
        querySubsSkuDetails();
    }

    private boolean isActivityGone() {
        return billingClient == null || activity == null || activity.isFinishing();
    }

    public void launchInAppPurchase(final String skuId) {
        launchPurchase(skuId, "inapp");
    }

    public void launchSubsPurchase(final String skuId) {
        a_2.c("initiateSubsPurchaseFlow skuId: " + skuId);
        launchPurchase(skuId, "subs");
    }

    private void launchPurchase(final String skuId, final String skuType) {
        String oldSkuId = SubscriptionManager.getInstance().hasActiveSubscription() ? SubscriptionManager.getInstance().getActiveSubscriptionSku() : null;
        launchPurchaseFlow(skuId, oldSkuId, skuType);
    }

    private void launchPurchaseFlow(final String sku, final String oldSku, final String skuType) {
        if (isActivityGone()) {
            return;
        }

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                a_2.c("Launching in-app purchase flow");
                com.android.billingclient.api.e purchaseParams =
                        com.android.billingclient.api.e.h()
                                .a(sku)
                                .b(skuType)
                                .c(oldSku)
                                .a(3)
                                .a();
                if (BillingManager.this.isActivityGone()) {
                    return;
                }
                BillingManager.this.billingClient.a(BillingManager.this.activity, purchaseParams);
            }
        });
    }

    public void destroy() {
        if (billingClient != null) {
            if (billingClient.a()) {
                billingClient.b();
            }
            billingClient = null;
        }
    }

    // SKUS
    private List<String> getInAppSkus() {
        List<String> skus = new ArrayList<>(6);
        skus.add(CreditPack01.getSku());
        skus.add(CreditPack02.sku());
        skus.add(CreditPack03.sku());
        skus.add(CreditPack01Discount.getSku());
        skus.add(CreditPack02Discount.sku());
        skus.add(CreditPack03Discount.sku());
        return skus;
    }

    private List<String> getSubsSkus() {
        List<String> skus = new ArrayList<>(6);
        skus.add(SubWeekly01Trial.sku());
        skus.add(SubWeekly02Trial.sku());
        skus.add(SubWeekly03Trial.sku());
        skus.add(SubWeekly04Trial.sku());
        skus.add(SubMonthly04Trial.sku());
        skus.add(SubMonthly05Trial.sku());
        skus.add(SubYearly01Trial.sku());
        skus.add(SubYearly02Trial.sku());
        skus.add(SubYearly03Trial.sku());
        skus.add(SubYearly04Trial.sku());
        skus.add(SubYearly05Trial.sku());
        skus.add(SubMonthly04Intro.sku());
        skus.add(SubMonthly05Intro.sku());
        skus.add(SubYearly04Intro.sku());
        return skus;
    }
    // SKUS

    private void queryInAppSkuDetails() {
        querySkuDetailsAsync("inapp", getInAppSkus(), null);
    }

    private void querySubsSkuDetails() {
        querySkuDetailsAsync("subs", getSubsSkus(), null);
    }

    private void querySkuDetailsAsync(final String itemType, final List<String> skuList, final com.android.billingclient.api.m skuDetailsListener) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                com.android.billingclient.api.l.a_2 params = com.android.billingclient.api.l.c();
                params.a(skuList).a(itemType);
                if (isActivityGone()) {
                    return;
                }
                billingClient.a(params.a(),  new com.android.billingclient.api.m() {
                    @Override
                    public void a(int responseCode, List<com.android.billingclient.api.k> list) {
                        if (responseCode == 0 && list != null && list.size() > 0) {
                            storeSkuDetails(list);
                        }
                        if (skuDetailsListener != null) {
                            skuDetailsListener.a(responseCode, list);
                        }
                    }
                });
            }
        });
    }

    public void consumePurchase(final String token) {
        if (consumedTokens == null) {
            consumedTokens = new HashSet<>();
        } else {
            if (consumedTokens.contains(token)) {
                a_2.c("Token was already scheduled to be consumed - skipping...");
                return;
            }
        }
        consumedTokens.add(token);

        final com.android.billingclient.api.f consumeListener = new com.android.billingclient.api.f() {
            @Override
            public void a(int responseCode, String purchaseToken) {
                if (listener != null) {
                    listener.onConsumed(purchaseToken, responseCode);
                }
            }
        };

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                billingClient.a(token, consumeListener);
            }
        });
    }

    private void handlePurchase(final com.android.billingclient.api.h purchase) {
        if (!verifySignature(purchase.e(), purchase.f())) {
            a_2.c("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        a_2.c("Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    private void handleQueryResult(final com.android.billingclient.api.h.a_2 purchaseResult) {
        if (billingClient == null || purchaseResult.a() != 0) {
            a_2.c("Billing client was null or result code (" + purchaseResult.a()
                    + ") was bad - quitting");
            return;
        }

        a_2.c("Query inventory was successful.");

        purchases.clear();

        a(0, purchaseResult.b());
    }

    public boolean areSubscriptionsSupported2() {
        int responseCode = billingClient.a("subscriptions");
        if (responseCode != 0) {
            a_2.c("areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }

    public interface HistoryCallback {
        void onHistoryReceived();
    }

    public void queryPurchaseHistory(final HistoryCallback callback) {
        if (isActivityGone()) {
            return;
        }
        billingClient.a("subs", new com.android.billingclient.api.i() {
            @Override
            public void a(int responseCode, List<com.android.billingclient.api.h> purchasesList) {
                if(isActivityGone()) {
                    return;
                }
                if (responseCode == 0) {
                    persistPurchases(purchasesList);
                    if (callback != null) {
                        callback.onHistoryReceived();
                    }
                } else {
                    a_2.c("queryPurchaseHistoryAsync() got an error response code: %d", responseCode);
                }
            }
        });
    }

    public void persistPurchases(final List<com.android.billingclient.api.h> purchases){
        if(purchases == null){
            return;
        }

        for (com.android.billingclient.api.h purchase : purchases) {
            // Process the result.
            a_2.c("persist Purchased item %s", purchase.toString());

            if (TextUtils.equals(purchase.a(), SubYearly04Intro.sku())) {
                SubYearly04Intro.purchase();
            } else if (TextUtils.equals(purchase.a(), SubMonthly04Intro.sku())) {
                SubMonthly04Intro.purchase();
            } else if (TextUtils.equals(purchase.a(), SubMonthly05Intro.sku())) {
                SubMonthly05Intro.purchase();
            }
        }

    }

    public void queryPurchases2() {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                com.android.billingclient.api.h.a_2 purchasesResult = billingClient.b("inapp");
                if (areSubscriptionsSupported2()) {
                    if (isActivityGone()) {
                        return;
                    }
                    com.android.billingclient.api.h.a_2 subscriptionResult = billingClient.b("subs");
                    if (subscriptionResult.a() == 0) {
                        purchasesResult.b().addAll(subscriptionResult.b());
                    }
                    else {
                        a_2.c("Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.a() == 0) {
                    a_2.b("queryPurchases() succeeded");
                } else {
                    a_2.c("queryPurchases() got an error response code: " + purchasesResult.a());
                }
                handleQueryResult(purchasesResult);
            }
        });
    }

    private void startSetup(final Runnable onSetupFinished) {
        if (isActivityGone()) {
            return;
        }
        billingClient.a(new com.android.billingclient.api.d() {
            @Override
            public void a() {
                BillingManager.this.setupDone = false;
            }

            @Override
            public void a(int responseCode) {
                a_2.c("Setup finished. Response code: " + responseCode);
                if (responseCode == 0) {
                    if(listener != null) {
                        listener.onSetupResult(BillingListener.SetupResult.Success);
                    }
                    BillingManager.this.setupDone = true;
                    if (onSetupFinished != null) {
                        onSetupFinished.run();
                    }
                } else {
                    setupResponseCode = responseCode;
                    switch (setupResponseCode) {
                        case 3: {
                            if(listener != null) {
                                listener.onSetupResult(BillingListener.SetupResult.BillingUnavailable);
                            }
                            break;
                        }
                        case 2: {
                            if(listener != null) {
                                listener.onSetupResult(BillingListener.SetupResult.ServiceUnavailable);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Execute a runnable when finished properly setupping {@link #billingClient}. If we're not yet connected with
     * {@link #billingClient}, startSetup and return.
     */
    private void executeWhenReady(final Runnable runnable) {
        if (setupDone) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    private void handleUserSubscription(final com.android.billingclient.api.h purchase, boolean isSubscribed) {
        String sku = null;
        a_2.c("handleUserSubscription %s", isSubscribed);
        if (purchase != null) {
            a_2.c("handleUserSubscription sku %s", purchase);
            sku = purchase.a();
        }

        SubscriptionManager.getInstance().setActiveSubscription(isSubscribed, sku);
        SubscriptionManager.getInstance().recordSubscriptionProperty(AppLoader.appContext, purchase);

        SubscriptionTracker.reportActiveSubsPayment(AppLoader.appContext, purchase);
    }

    public boolean isKnownSku(com.android.billingclient.api.h purchase) {

        return TextUtils.equals(purchase.a(), SubWeekly01Trial.sku())
                || TextUtils.equals(purchase.a(), SubWeekly02Trial.sku())
                || TextUtils.equals(purchase.a(), SubWeekly03Trial.sku())
                || TextUtils.equals(purchase.a(), SubWeekly04Trial.sku())
                || TextUtils.equals(purchase.a(), SubMonthly04Trial.sku())
                || TextUtils.equals(purchase.a(), SubMonthly05Trial.sku())
                || TextUtils.equals(purchase.a(), SubYearly01Trial.sku())
                || TextUtils.equals(purchase.a(), SubYearly02Trial.sku())
                || TextUtils.equals(purchase.a(), SubYearly03Trial.sku())
                || TextUtils.equals(purchase.a(), SubYearly04Trial.sku())
                || TextUtils.equals(purchase.a(), SubYearly05Trial.sku())
                || TextUtils.equals(purchase.a(), SubMonthly04Intro.sku())
                || TextUtils.equals(purchase.a(), SubMonthly05Intro.sku())
                || TextUtils.equals(purchase.a(), SubYearly04Intro.sku());
    }

    @Override
    public void a(int resultCode, List<com.android.billingclient.api.h> purchases) {
        a_2.c("onPurchasesUpdated() resultCode: " + resultCode);
        switch (resultCode) {
            case 0: {

                com.android.billingclient.api.h subsOrNull = null;
                boolean hasActiveSubscription = false;

                a_2.c("onPurchasesUpdated purchases count: " + purchases.size());
                for (com.android.billingclient.api.h purchase : purchases) {
                    a_2.c("onPurchasesUpdated purchase.isAutoRenewing(): " + purchase.d());
                    boolean isKnownSub = isKnownSku(purchase);
                    if (isKnownSub) {
                        hasActiveSubscription = true;
                        subsOrNull = purchase;
                    }

                    handlePurchase(purchase);
                }

                handleUserSubscription(subsOrNull, hasActiveSubscription);

                if (listener != null) {
                    listener.onPurchasesUpdated2(this.purchases);
                }
                break;
            }

            case 1: {
                a_2.c("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                break;
            }
            default:
                a_2.c("onPurchasesUpdated() error, resultCode: " + resultCode);
        }
    }

    private boolean verifySignature(final String signedData, final String signature) {
        return true;
    }

    private void storeSkuDetails(List<com.android.billingclient.api.k> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }

        if (TextUtils.isEmpty(PreferenceStore.getStringOrDefaultByRes(R.string.pref_billing_currency, null)) && skuDetailsList.size() > 0) {
            // store preferred currency
            PreferenceStore.putStringByRes(R.string.pref_billing_currency, skuDetailsList.get(0).d());
        }

        for (com.android.billingclient.api.k skuDetails : skuDetailsList) {

            if (TextUtils.equals(skuDetails.a(), SubWeekly01Trial.sku()))
                SubWeekly01Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubWeekly02Trial.sku()))
                SubWeekly02Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubWeekly03Trial.sku()))
                SubWeekly03Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubWeekly04Trial.sku()))
                SubWeekly04Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubMonthly04Trial.sku()))
                SubMonthly04Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubMonthly05Trial.sku()))
                SubMonthly05Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubYearly01Trial.sku()))
                SubYearly01Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubYearly02Trial.sku()))
                SubYearly02Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubYearly03Trial.sku()))
                SubYearly03Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubYearly04Trial.sku()))
                SubYearly04Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubYearly05Trial.sku()))
                SubYearly05Trial.storeTrial(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), CreditPack01.getSku()))
                CreditPack01.recordPurchase(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), CreditPack02.sku()))
                CreditPack02.storeDefaults(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), CreditPack03.sku()))
                CreditPack03.storeDefaults(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), CreditPack01Discount.getSku()))
                CreditPack01Discount.recordPurchase(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), CreditPack02Discount.sku()))
                CreditPack02Discount.storeDefaults(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), CreditPack03Discount.sku()))
                CreditPack03Discount.storeDefaults(skuDetails.e(), skuDetails.b(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubYearly04Intro.sku()))
                SubYearly04Intro.storeIntro(skuDetails.e(), skuDetails.b(), skuDetails.f(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubMonthly04Intro.sku()))
                SubMonthly04Intro.storeIntro(skuDetails.e(), skuDetails.b(), skuDetails.f(), skuDetails.c(), skuDetails.d());

            if (TextUtils.equals(skuDetails.a(), SubMonthly05Intro.sku()))
                SubMonthly05Intro.storeIntro(skuDetails.e(), skuDetails.b(), skuDetails.f(), skuDetails.c(), skuDetails.d());
        }
    }

}
