/*
 * Saves the details of a monthly subscription that has an introductory price, and sets its local
 * purchased flag.
 */
package com.dorratra.app.logomakers.billing;

public class SubMonthly04Intro extends SkuStore {

    /**
     * Unlike the trial classes, passes introPrice through to storeProductDetails, so the
     * "_intro_price" key holds the given value instead of null.
     */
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
        return "poster.maker.sub.monthly.04.intro.3.month";
    }

    public static void purchase() {
        markPurchased(sku());
    }

}
