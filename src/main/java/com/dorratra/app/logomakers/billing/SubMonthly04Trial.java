/*
 * Saves the store details of a monthly trial subscription and reads back its price, amount and
 * currency, with fixed fallbacks used until details are saved.
 */
package com.dorratra.app.logomakers.billing;

public class SubMonthly04Trial extends SkuStore {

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
        return "poster.maker.sub.monthly.04.trial.3";
    }

    public static String defaultPrice() {
        return loadPrice(sku(), "$7.99");
    }

    public static long defaultAmount() {
        // The amount is in micros: 7_990_000 / 1_000_000 = 7.99, which matches the "$7.99"
        // fallback price.
        return loadAmount(sku(), 7_990_000);
    }

    public static String defaultCurrency() {
        // Falls back to "USD" when no currency code, or an empty one, has been saved for this id.
        return loadCurrency(sku(), "USD");
    }

}
