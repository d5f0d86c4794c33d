/*
 * Wraps the Play Billing BillingClient for one Activity. It connects on construction and, once
 * setup succeeds, can query owned purchases and SKU details. Client calls go through
 * executeWhenReady, which runs them at once when setupDone is true and otherwise reconnects first;
 * the deferred steps recheck isActivityGone because the activity may finish while they wait.
 * Purchases from a query and from a completed flow both end in onPurchasesUpdated, which gathers
 * them into the purchases list, records subscription state in SubscriptionManager and notifies the
 * BillingListener. SKU details are stored through the per-SKU classes so prices can be read later.
 */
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

import timber.log.Timber;

public class BillingManager implements com.android.billingclient.api.PurchasesUpdatedListener {

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     *
     */
    public interface BillingListener {
        /**
         * This class sends Success for setup code 0, ServiceUnavailable for code 2 and
         * BillingUnavailable for code 3. It never sends Canceled, Failure or
         * FailureSubsNotSupported.
         */
        enum SetupResult {
            Success,
            Canceled,
            Failure,
            FailureSubsNotSupported,
            ServiceUnavailable,
            BillingUnavailable
        }

        void onSetupResult(SetupResult result);

        /**
         * Receives the token and response code reported by consumeAsync. Failed consumes are
         * passed on too.
         */
        void onConsumed(String purchaseToken, int result);

        /**
         * Receives this manager's own purchases list, not a copy, so its contents change on later
         * updates.
         */
        void onPurchasesUpdated2(List<com.android.billingclient.api.Purchase> purchases);
    }

    private final Activity activity;
    private final BillingListener listener;
    /**
     * destroy sets this to null. isActivityGone treats null as gone, so every guarded call after
     * destroy does nothing.
     */
    private com.android.billingclient.api.BillingClient billingClient;
    /**
     * True only between a successful setup and a disconnect. While it is false, executeWhenReady
     * starts a new connection.
     */
    private boolean setupDone;
    /**
     * Created on the first consumePurchase call. Tokens are never removed, so each token is sent
     * for consumption at most once per manager.
     */
    private Set<String> consumedTokens;
    /**
     * handlePurchase adds to this list and only handleQueryResult clears it, so purchases from
     * successive flows build up until the next successful query.
     */
    private final List<com.android.billingclient.api.Purchase> purchases = new ArrayList<>();
    /**
     * Stays -1 until a setup fails, then holds the last non-zero setup response code.
     */
    private int setupResponseCode = -1;

    public BillingManager(final Activity activity, final BillingListener listener, final boolean queryPurchases, final boolean querySkuDetails) {
        this.activity = activity;
        this.listener = listener;
        this.billingClient = com.android.billingclient.api.BillingClient.newBuilder(this.activity).setListener(this).build();
        // The runnable runs only after a successful setup. If setup fails, neither query is made,
        // and the listener hears about it only for codes 2 and 3.
        this.startSetup(new Runnable() {
            @Override
            public void run() {
                Timber.d("Setup successful. Querying inventory.");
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
        Timber.i("initiateSubsPurchaseFlow skuId: " + skuId);
        launchPurchase(skuId, "subs");
    }

    private void launchPurchase(final String skuId, final String skuType) {
        // When a subscription is active, its SKU is passed as the old SKU so the new flow replaces
        // it; otherwise null starts a plain purchase. In-app purchases go through this same path.
        String oldSkuId = SubscriptionManager.getInstance().hasActiveSubscription() ? SubscriptionManager.getInstance().getActiveSubscriptionSku() : null;
        launchPurchaseFlow(skuId, oldSkuId, skuType);
    }

    private void launchPurchaseFlow(final String sku, final String oldSku, final String skuType) {
        // The check is done twice: here before waiting for setup, and again inside the runnable,
        // because the activity can finish while the connection is being made.
        if (isActivityGone()) {
            return;
        }

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                Timber.i("Launching in-app purchase flow");
                com.android.billingclient.api.BillingFlowParams purchaseParams =
                        com.android.billingclient.api.BillingFlowParams.newBuilder()
                                .setSku(sku)
                                .setType(skuType)
                                .setOldSku(oldSku)
                                .setReplaceSkusProrationMode(3)
                                .build();
                if (BillingManager.this.isActivityGone()) {
                    return;
                }
                BillingManager.this.billingClient.launchBillingFlow(BillingManager.this.activity, purchaseParams);
            }
        });
    }

    public void destroy() {
        // The connection is ended only if the client is ready, and the client is dropped either
        // way, after which isActivityGone reports true.
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
            billingClient = null;
        }
    }

    // SKUS
    private List<String> getInAppSkus() {
        // The six in-app credit-pack SKUs, sent together in one SKU details query.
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
        // These fourteen subscription SKUs are also listed in isKnownSku, and storeSkuDetails
        // handles them one by one. A new subscription SKU has to appear in all three places to be
        // queried, recognised and priced.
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

    /**
     * The listener argument is optional. Details are stored only when the code is 0 and the list
     * is non-empty, and then the given listener, if any, gets the raw response whatever its code.
     */
    private void querySkuDetailsAsync(final String itemType, final List<String> skuList, final com.android.billingclient.api.SkuDetailsResponseListener skuDetailsListener) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                com.android.billingclient.api.SkuDetailsParams.Builder params = com.android.billingclient.api.SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                // Checked after building the params, so a finished activity or a destroyed client
                // stops the query even when setup completes late.
                if (isActivityGone()) {
                    return;
                }
                billingClient.querySkuDetailsAsync(params.build(),  new com.android.billingclient.api.SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<com.android.billingclient.api.SkuDetails> list) {
                        if (responseCode == 0 && list != null && list.size() > 0) {
                            storeSkuDetails(list);
                        }
                        if (skuDetailsListener != null) {
                            skuDetailsListener.onSkuDetailsResponse(responseCode, list);
                        }
                    }
                });
            }
        });
    }

    public void consumePurchase(final String token) {
        // Deduplication comes before anything else, so a repeated token returns at once even if
        // the first consume is still pending or has failed. The token stays in the set in every
        // case.
        if (consumedTokens == null) {
            consumedTokens = new HashSet<>();
        } else {
            if (consumedTokens.contains(token)) {
                Timber.i("Token was already scheduled to be consumed - skipping...");
                return;
            }
        }
        consumedTokens.add(token);

        // Passes the result on unfiltered, so the listener must check the response code itself.
        final com.android.billingclient.api.ConsumeResponseListener consumeListener = new com.android.billingclient.api.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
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
                billingClient.consumeAsync(token, consumeListener);
            }
        });
    }

    /**
     * Appends to the shared purchases list without deduplication, so the same purchase delivered
     * twice between queries appears twice.
     */
    private void handlePurchase(final com.android.billingclient.api.Purchase purchase) {
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Timber.i("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        Timber.i("Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    private void handleQueryResult(final com.android.billingclient.api.Purchase.PurchasesResult purchaseResult) {
        // A failed query, or one that returns after destroy, leaves the list and
        // SubscriptionManager untouched. A successful one clears the list first so it ends up
        // holding exactly the queried purchases, then reuses onPurchasesUpdated with code 0.
        if (billingClient == null || purchaseResult.getResponseCode() != 0) {
            Timber.i("Billing client was null or result code (" + purchaseResult.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Timber.i("Query inventory was successful.");

        purchases.clear();

        onPurchasesUpdated(0, purchaseResult.getPurchasesList());
    }

    public boolean areSubscriptionsSupported2() {
        // Response code 0 means subscriptions are supported. Any other code is logged and treated
        // as unsupported.
        int responseCode = billingClient.isFeatureSupported("subscriptions");
        if (responseCode != 0) {
            Timber.i("areSubscriptionsSupported() got an error response: " + responseCode);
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
        // Calls the client directly instead of through executeWhenReady, so it does not wait for
        // or start a setup. The activity is checked again when the answer arrives.
        billingClient.queryPurchaseHistoryAsync("subs", new com.android.billingclient.api.PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<com.android.billingclient.api.Purchase> purchasesList) {
                if(isActivityGone()) {
                    return;
                }
                // Only code 0 persists the history and fires the callback. On an error the
                // callback is never called.
                if (responseCode == 0) {
                    persistPurchases(purchasesList);
                    if (callback != null) {
                        callback.onHistoryReceived();
                    }
                } else {
                    Timber.i("queryPurchaseHistoryAsync() got an error response code: %d", responseCode);
                }
            }
        });
    }

    /**
     * Marks the intro subscriptions found in the list as purchased through each class's
     * purchase(). Other SKUs are only logged, and a null list is ignored.
     */
    public void persistPurchases(final List<com.android.billingclient.api.Purchase> purchases){
        if(purchases == null){
            return;
        }

        for (com.android.billingclient.api.Purchase purchase : purchases) {
            // Process the result.
            Timber.i("persist Purchased item %s", purchase.toString());

            if (TextUtils.equals(purchase.getSku(), SubYearly04Intro.sku())) {
                SubYearly04Intro.purchase();
            } else if (TextUtils.equals(purchase.getSku(), SubMonthly04Intro.sku())) {
                SubMonthly04Intro.purchase();
            } else if (TextUtils.equals(purchase.getSku(), SubMonthly05Intro.sku())) {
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
                // In-app purchases are queried first, and subscription purchases are appended to
                // that same result's list, so one handleQueryResult call handles both.
                com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
                if (areSubscriptionsSupported2()) {
                    if (isActivityGone()) {
                        return;
                    }
                    com.android.billingclient.api.Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases("subs");
                    // If the subscription query fails, the in-app result is still handled on its
                    // own.
                    if (subscriptionResult.getResponseCode() == 0) {
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    }
                    else {
                        Timber.i("Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == 0) {
                    Timber.d("queryPurchases() succeeded");
                } else {
                    Timber.i("queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                }
                // The combined result is judged only by the in-app response code, so a failed
                // in-app query drops any subscriptions appended to it as well.
                handleQueryResult(purchasesResult);
            }
        });
    }

    private void startSetup(final Runnable onSetupFinished) {
        if (isActivityGone()) {
            return;
        }
        // Each call starts its own connection attempt with its own runnable. On code 0 the
        // listener is told before setupDone is set, so a billing call made inside onSetupResult
        // starts yet another connection.
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only clears the flag. Nothing reconnects on its own until the next
                // executeWhenReady call.
                BillingManager.this.setupDone = false;
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {
                Timber.i("Setup finished. Response code: " + responseCode);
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
                    // Only codes 3 and 2 reach the listener. Any other failure code is stored
                    // silently, and the pending runnable is dropped.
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
        // When there is no connection, the runnable becomes the setup callback and runs only if
        // that setup succeeds. On failure it is dropped and the caller is not told.
        if (setupDone) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    private void handleUserSubscription(final com.android.billingclient.api.Purchase purchase, boolean isSubscribed) {
        // Runs on every successful update, even when no known subscription was found; then the
        // purchase is null, the SKU stays null and isSubscribed is false. SubscriptionManager and
        // SubscriptionTracker get the result either way.
        String sku = null;
        Timber.i("handleUserSubscription %s", isSubscribed);
        if (purchase != null) {
            Timber.i("handleUserSubscription sku %s", purchase);
            sku = purchase.getSku();
        }

        SubscriptionManager.getInstance().setActiveSubscription(isSubscribed, sku);
        SubscriptionManager.getInstance().recordSubscriptionProperty(AppLoader.appContext, purchase);

        SubscriptionTracker.reportActiveSubsPayment(AppLoader.appContext, purchase);
    }

    public boolean isKnownSku(com.android.billingclient.api.Purchase purchase) {

        // Matches against the same fourteen subscription SKUs queried in getSubsSkus, so in-app
        // credit packs return false.
        return TextUtils.equals(purchase.getSku(), SubWeekly01Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubWeekly02Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubWeekly03Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubWeekly04Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubMonthly04Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubMonthly05Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubYearly01Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubYearly02Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubYearly03Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubYearly04Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubYearly05Trial.sku())
                || TextUtils.equals(purchase.getSku(), SubMonthly04Intro.sku())
                || TextUtils.equals(purchase.getSku(), SubMonthly05Intro.sku())
                || TextUtils.equals(purchase.getSku(), SubYearly04Intro.sku());
    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<com.android.billingclient.api.Purchase> purchases) {
        Timber.i("onPurchasesUpdated() resultCode: " + resultCode);
        // Code 0 processes the purchases, code 1 means the user left the flow and is only logged,
        // and any other code is logged as an error. Only code 0 reaches SubscriptionManager or the
        // listener.
        switch (resultCode) {
            case 0: {

                // If several known subscriptions are present, the last one in list order wins. For
                // a list of weekly then yearly, the yearly purchase is recorded.
                com.android.billingclient.api.Purchase subsOrNull = null;
                boolean hasActiveSubscription = false;

                Timber.i("onPurchasesUpdated purchases count: " + purchases.size());
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    Timber.i("onPurchasesUpdated purchase.isAutoRenewing(): " + purchase.isAutoRenewing());
                    boolean isKnownSub = isKnownSku(purchase);
                    if (isKnownSub) {
                        hasActiveSubscription = true;
                        subsOrNull = purchase;
                    }

                    // Every purchase, subscription or not, goes through handlePurchase.
                    handlePurchase(purchase);
                }

                handleUserSubscription(subsOrNull, hasActiveSubscription);

                if (listener != null) {
                    // Passes the field rather than the parameter, so the listener gets all
                    // purchases gathered since the last query, not just this update's.
                    listener.onPurchasesUpdated2(this.purchases);
                }
                break;
            }

            case 1: {
                Timber.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                break;
            }
            default:
                Timber.i("onPurchasesUpdated() error, resultCode: " + resultCode);
        }
    }

    private boolean verifySignature(final String signedData, final String signature) {
        return true;
    }

    private void storeSkuDetails(List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }

        // Stores the currency of the first returned SKU only while no currency is saved yet, so
        // later queries never overwrite it.
        if (TextUtils.isEmpty(PreferenceStore.getStringOrDefaultByRes(R.string.pref_billing_currency, null)) && skuDetailsList.size() > 0) {
            // store preferred currency
            PreferenceStore.putStringByRes(R.string.pref_billing_currency, skuDetailsList.get(0).getPriceCurrencyCode());
        }

        // Each detail is compared with every SKU and there is no else, so every matching branch
        // runs. Trial subscriptions go to storeTrial, intro ones to storeIntro together with the
        // introductory price, pack 01 and its discount to recordPurchase, and packs 02 and 03 to
        // storeDefaults.
        for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {

            if (TextUtils.equals(skuDetails.getSku(), SubWeekly01Trial.sku()))
                SubWeekly01Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubWeekly02Trial.sku()))
                SubWeekly02Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubWeekly03Trial.sku()))
                SubWeekly03Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubWeekly04Trial.sku()))
                SubWeekly04Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubMonthly04Trial.sku()))
                SubMonthly04Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubMonthly05Trial.sku()))
                SubMonthly05Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubYearly01Trial.sku()))
                SubYearly01Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubYearly02Trial.sku()))
                SubYearly02Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubYearly03Trial.sku()))
                SubYearly03Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubYearly04Trial.sku()))
                SubYearly04Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubYearly05Trial.sku()))
                SubYearly05Trial.storeTrial(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), CreditPack01.getSku()))
                CreditPack01.recordPurchase(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), CreditPack02.sku()))
                CreditPack02.storeDefaults(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), CreditPack03.sku()))
                CreditPack03.storeDefaults(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), CreditPack01Discount.getSku()))
                CreditPack01Discount.recordPurchase(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), CreditPack02Discount.sku()))
                CreditPack02Discount.storeDefaults(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), CreditPack03Discount.sku()))
                CreditPack03Discount.storeDefaults(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubYearly04Intro.sku()))
                SubYearly04Intro.storeIntro(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getIntroductoryPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubMonthly04Intro.sku()))
                SubMonthly04Intro.storeIntro(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getIntroductoryPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());

            if (TextUtils.equals(skuDetails.getSku(), SubMonthly05Intro.sku()))
                SubMonthly05Intro.storeIntro(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getIntroductoryPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());
        }
    }

}
