/*
 * Saves the store details of a yearly trial subscription and reads back its price, amount and
 * currency, with fixed fallbacks used until details are saved.
 */
package com.dorratra.app.logomakers.billing;

public class SubYearly05Trial extends SkuStore {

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
        return "poster.maker.sub.yearly.05.trial.3";
    }

    public static String defaultPrice() {
        return loadPrice(sku(), "$14.90");
    }

    public static long defaultAmount() {
        // 14_900_000 micros is 14.90 in currency units, which matches the "$14.90" fallback price.
        return loadAmount(sku(), 14_900_000);
    }

    public static String defaultCurrency() {
        // Falls back to "USD" when no currency code, or an empty one, has been saved for this id.
        return loadCurrency(sku(), "USD");
    }

}
