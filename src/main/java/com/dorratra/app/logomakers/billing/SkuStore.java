/*
 * Saves product details in preferences and reads them back, using one key per field built by
 * appending a suffix to the product id. Each subclass passes its own sku(), so products with
 * different ids never share keys. A load reflects only what an earlier store call wrote for the
 * same id, and otherwise returns the fallback the caller supplies.
 */
package com.dorratra.app.logomakers.billing;

import android.text.TextUtils;

import com.dorratra.app.logomakers.helpers.PreferenceStore;

public abstract class SkuStore {

    /**
     * Used for products that have no introductory price; the intro-price key is written as null.
     */
    static void storeProduct(
            String title,
            String price,
            long priceAmountMicros,
            String currencyCode,
            String sku
    ) {
        storeProductDetails(
                title,
                price,
                null,
                priceAmountMicros,
                currencyCode,
                sku
        );
    }

    /**
     * Writes five separate keys. For sku "a" these are "a_title", "a_price", "a_intro_price",
     * "a_amount" and "a_currency". Any key name built from the same id and suffix in the load
     * methods must stay in step with these.
     */
    static void storeProductDetails(
            String title,
            String price,
            String introPrice,
            long priceAmountMicros,
            String currencyCode,
            String sku
    ) {
        PreferenceStore.putString(
                String.format("%s%s", sku, "_title"),
                title
        );
        PreferenceStore.putString(
                String.format("%s%s", sku, "_price"),
                price
        );
        PreferenceStore.putString(
                String.format("%s%s", sku, "_intro_price"),
                introPrice
        );
        PreferenceStore.putLong(
                String.format("%s%s", sku, "_amount"),
                priceAmountMicros
        );
        PreferenceStore.putString(
                String.format("%s%s", sku, "_currency"),
                currencyCode
        );
    }

    /**
     * The lookup passes null as the default, so a missing price and an empty stored price both
     * fall back to defaultVal.
     */
    static String loadPrice(String sku, String defaultVal) {
        String price = PreferenceStore.getStringOrDefault(
                String.format("%s%s", sku, "_price"),
                null
        );
        return !TextUtils.isEmpty(price) ? price : defaultVal;
    }

    /**
     * Works like loadPrice. Products saved through storeProduct have a null intro price, so this
     * returns defaultVal for them.
     */
    static String loadIntroPrice(String sku, String defaultVal) {
        String introPrice = PreferenceStore.getStringOrDefault(
                String.format("%s%s", sku, "_intro_price"),
                null
        );
        return !TextUtils.isEmpty(introPrice) ? introPrice : defaultVal;
    }

    /**
     * A stored 0 is returned as is. Only the exact value -1 is replaced by defaultVal.
     */
    static long loadAmount(String sku, long defaultVal) {
        long amount = PreferenceStore.getLong(
                String.format("%s%s", sku, "_amount")
        );
        // -1 means no amount has been stored yet
        return amount != -1 ? amount : defaultVal;
    }

    /**
     * A missing or empty currency code falls back to defaultVal.
     */
    static String loadCurrency(String sku, String defaultVal) {
        String currency = PreferenceStore.getStringOrDefault(
                String.format("%s%s", sku, "_currency"),
                null
        );
        return !TextUtils.isEmpty(currency) ? currency : defaultVal;
    }

    /**
     * Sets the flag only to true; no method here resets it to false.
     */
    static void markPurchased(String sku) {
        PreferenceStore.putBoolean(String.format("%s%s", sku, "_purchased"), true);
    }

    /**
     * Returns false for any id that markPurchased has never been called with.
     */
    static boolean isPurchased(String sku) {
        return PreferenceStore.getBoolean(
                String.format("%s%s", sku, "_purchased"),
                false
        );
    }

}
