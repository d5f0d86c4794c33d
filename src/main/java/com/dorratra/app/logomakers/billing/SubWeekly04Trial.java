/*
 * Saves the store details of a weekly trial subscription and reads back its amount and currency,
 * with fixed fallbacks used until details are saved.
 */
package com.dorratra.app.logomakers.billing;

public class SubWeekly04Trial extends SkuStore {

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
        return "logo.maker.sub.weekly.04.trial.3";
    }

    public static long defaultAmount() {
        // 3_990_000 micros is 3.99 in currency units. The saved amount replaces this unless the
        // saved value is -1.
        return loadAmount(sku(), 3_990_000);
    }

    public static String defaultCurrency() {
        // Falls back to "USD" when no currency code, or an empty one, has been saved.
        return loadCurrency(sku(), "USD");
    }

}
