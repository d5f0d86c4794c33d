/*
 * Saves the store details of a weekly trial subscription under its product id.
 */
package com.dorratra.app.logomakers.billing;

public class SubWeekly02Trial extends SkuStore {

    public static void storeTrial(
            String title,
            String price,
            long priceAmountMicros,
            String currencyCode
    ) {
        // Goes through storeProduct, so the intro-price key for this id is written as null.
        storeProduct(
                title,
                price,
                priceAmountMicros,
                currencyCode,
                sku()
        );
    }

    public static String sku() {
        return "logo.maker.sub.weekly.02.trial.3";
    }

}
