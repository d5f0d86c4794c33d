/*
 * Saves the details of a yearly subscription with an introductory price. It reads back its full
 * price, amount, currency and introductory price with fixed fallbacks, and sets and reads its
 * local purchased flag.
 */
package com.dorratra.app.logomakers.billing;

public class SubYearly04Intro extends SkuStore {

    public static void storeIntro(
            String title,
            String price,
            String introPrice,
            long priceAmountMicros,
            String currencyCode
    ) {
        // Passes introPrice through, so introPrice() can later return the value saved here.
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
        return "poster.maker.sub.yearly.04.intro.3.month";
    }

    public static String defaultPrice() {
        return loadPrice(sku(), "$29.90");
    }

    public static long defaultAmount() {
        // 29_900_000 micros is 29.90 in currency units, which matches the "$29.90" fallback price.
        return loadAmount(sku(), 29_900_000);
    }

    public static String defaultCurrency() {
        return loadCurrency(sku(), "USD");
    }

    public static String introPrice() {
        // Reads the "_intro_price" key. It returns "$3.99" until storeIntro saves a non-empty
        // introductory price.
        return loadIntroPrice(sku(), "$3.99");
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
