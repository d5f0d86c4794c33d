/*
 * Keeps only the exception type so that SubscriptionBilling.dispose can still declare it; the
 * class has no other members.
 */
package com.dorratra.app.logomakers.util;

/**
 * What is left of the in-app billing v3 helper: the exception its dispose() declares. Purchases
 * now go through billing.BillingManager; see main.PremeumeActivity's billing helpers.
 */
public class IabHelper {

    /**
     * Thrown when the helper is disposed while an asynchronous billing operation still runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
