/*
 * Saves the details of a monthly subscription with an introductory price, reads back its price,
 * amount and currency with fixed fallbacks, and sets and reads its local purchased flag.
 */
package com.dorratra.app.logomakers.billing;

public class SubMonthly05Intro extends SkuStore {

    public static void storeIntro(
            String title,
            String price,
            String introPrice,
            long priceAmountMicros,
            String currencyCode
    ) {
        storeProductDetails(
                title,
                price,
                introPrice,
                priceAmountMicros,
                currencyCode,
                sku()
        );
    }

    public static String sku() {
        return "poster.maker.sub.monthly.05.intro.3.month";
    }

    public static String defaultPrice() {
        // This reads the full price; the introductory price saved by storeIntro is stored under a
        // different key.
        return loadPrice(sku(), "$7.99");
    }

    public static long defaultAmount() {
        // 7_990_000 micros is 7.99 in currency units, which matches the fallback price.
        return loadAmount(sku(), 7_990_000);
    }

    public static String defaultCurrency() {
        return loadCurrency(sku(), "USD");
    }

    public static void purchase() {
        markPurchased(sku());
    }

    /**
     * Returns false until purchase() has been called for this id.
     */
    public static boolean purchased() {
        return isPurchased(sku());
    }

}
