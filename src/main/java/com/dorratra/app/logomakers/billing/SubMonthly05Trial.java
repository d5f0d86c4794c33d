/*
 * Saves the store details of a monthly trial subscription and reads back its price, amount and
 * currency, with fixed fallbacks used until details are saved.
 */
package com.dorratra.app.logomakers.billing;

public class SubMonthly05Trial extends SkuStore {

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
        return "poster.maker.sub.monthly.05.trial.3";
    }

    public static String defaultPrice() {
        return loadPrice(sku(), "$3.99");
    }

    public static long defaultAmount() {
        // 3_990_000 micros is 3.99 in currency units, which matches the "$3.99" fallback price.
        return loadAmount(sku(), 3_990_000);
    }

    public static String defaultCurrency() {
        // Falls back to "USD" when no currency code, or an empty one, has been saved for this id.
        return loadCurrency(sku(), "USD");
    }

}
