/*
 * Saves the store details of a yearly trial subscription and reads back its price, amount and
 * currency, with fixed fallbacks used until details are saved.
 */
package com.dorratra.app.logomakers.billing;

public class SubYearly04Trial extends SkuStore {

    public static void storeTrial(
            String title,
            String price,
            long priceAmountMicros,
            String currencyCode
    ) {
        storeProduct(
                title,
                price,
                priceAmountMicros,
                currencyCode,
                sku()
        );
    }

    public static String sku() {
        return "logo.maker.sub.yearly.04.trial.3";
    }

    public static String defaultPrice() {
        return loadPrice(sku(), "$29.90");
    }

    public static long defaultAmount() {
        // 29_900_000 micros is 29.90 in currency units, which matches the "$29.90" fallback price.
        return loadAmount(sku(), 29_900_000);
    }

    public static String defaultCurrency() {
        // Falls back to "USD" when no currency code, or an empty one, has been saved for this id.
        return loadCurrency(sku(), "USD");
    }

}
