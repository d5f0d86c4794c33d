/*
 * Holds the product id of the discounted third credit pack, saves its store details through
 * SkuStore, and reads back its price with a fixed fallback.
 */
package com.dorratra.app.logomakers.billing;

public class CreditPack03Discount extends SkuStore {

    /**
     * Package-private, unlike the storeDefaults of the other packs, so only classes in this
     * package can call it.
     */
    static void storeDefaults(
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
        return "logo.maker.credit.pack.03.discount";
    }

    public static String defaultPrice() {
        // Returns the saved price, or "$14.99" until storeDefaults has saved a non-empty one for
        // this id.
        return loadPrice(sku(), "$14.99");
    }

}
