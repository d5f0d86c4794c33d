/*
 * Holds the product id of the discounted second credit pack, saves its store details through
 * SkuStore, and reads back its price with a fixed fallback.
 */
package com.dorratra.app.logomakers.billing;

public class CreditPack02Discount extends SkuStore {

    public static void storeDefaults(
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
        return "logo.maker.credit.pack.02.discount";
    }

    public static String defaultPrice() {
        // Returns the saved price, or "$8.49" until storeDefaults has saved a non-empty one for
        // this id.
        return loadPrice(sku(), "$8.49");
    }

}
