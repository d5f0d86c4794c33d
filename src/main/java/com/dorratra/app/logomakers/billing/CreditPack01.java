/*
 * Holds the SKU string of the first credit pack and saves or reads its store title and price
 * through SkuStore under that SKU. getPrice falls back to a fixed default string when nothing has
 * been stored.
 */
package com.dorratra.app.logomakers.billing;

public class CreditPack01 extends SkuStore {

    public static void recordPurchase(final String title, final String price, long priceMicros, final String currencyCode) {

        SkuStore.storeProduct(title, price, priceMicros, currencyCode, "logo.maker.credit.pack.01");
    }

    public static String getPrice() {
        return SkuStore.loadPrice("logo.maker.credit.pack.01", "$8.99");
    }

    public static String getSku() {
        return "logo.maker.credit.pack.01";
    }
}
