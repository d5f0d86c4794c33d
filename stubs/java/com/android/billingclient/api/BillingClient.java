// Stand-in for Google Play Billing Library 1.x: com.android.billingclient.api.BillingClient.
// A store that answers unpaid: setup finishes OK, nothing is owned, every purchase flow ends as
// USER_CANCELED. Only a test's own call (recordPurchaseForTest) can add an owned purchase; a flow
// for a sku so recorded ends as that purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class BillingClient {

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    // Purchases recorded by tests, per sku type. Nothing else writes here.
    private static final List<Purchase> ownedInApp = new ArrayList<>();
    private static final List<Purchase> ownedSubs = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here. The library's builder keeps it, and its build() refuses a null
     * context with IllegalArgumentException, which this stub never does.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: records an owned purchase; the app never calls this. */
    public static synchronized void recordPurchaseForTest(String skuType, Purchase purchase) {
        owned(skuType).add(purchase);
    }

    /** For tests only: forgets every recorded purchase. */
    public static synchronized void clearPurchasesForTest() {
        ownedInApp.clear();
        ownedSubs.clear();
    }

    private static List<Purchase> owned(String skuType) {
        return SkuType.SUBS.equals(skuType) ? ownedSubs : ownedInApp;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Readiness turns true at once, before the setup callback is even posted. The library
        // first binds to the Play Store billing service and reports ready only after that
        // connection is made.
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public int isFeatureSupported(String feature) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned(skuType)));
        }
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<Purchase> history;
        synchronized (BillingClient.class) {
            history = new ArrayList<>(owned(skuType));
        }
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(code, code == BillingResponse.OK ? history : null);
            }
        });
    }

    // The store lists no products, so the details list is empty.
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        Timber.i("Billing stand-in: no details for %s %s", params.skuType, params.skusList);
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, code == BillingResponse.OK ? Collections.<SkuDetails>emptyList() : null);
            }
        });
    }

    // The flow "opens" and the user leaves it: the listener hears USER_CANCELED. Only when a test
    // has recorded a purchase of this sku does the flow end as that purchase (OK, the purchase).
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned(params.skuType)) {
                if (purchase.getSku().equals(params.sku)) {
                    bought.add(purchase);
                }
            }
        }
        Timber.i("Billing stand-in: purchase flow for %s (%s) %s", params.sku, params.skuType,
                bought.isEmpty() ? "cancelled" : "ends as the purchase a test recorded");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, bought);
                }
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int result = ready ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED;
        if (ready) {
            synchronized (BillingClient.class) {
                for (Purchase purchase : ownedInApp) {
                    if (purchase.getPurchaseToken().equals(purchaseToken)) {
                        ownedInApp.remove(purchase);
                        result = BillingResponse.OK;
                        break;
                    }
                }
            }
        }
        final int code = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(code, purchaseToken);
            }
        });
    }
}
