/*
 * Maps a purchased product id to the number of credits it grants, giving each pack and its
 * discount variant the same count.
 */
package com.dorratra.app.logomakers.billing;

import android.text.TextUtils;

public class CreditCountResolver {

    public static int creditsFor(String sku) {
        // Branches are checked in order, and any id that matches none of them returns 0. For
        // example, "logo.maker.credit.pack.03.discount" reaches the third branch and returns 10.
        if (
                TextUtils.equals(sku, CreditPack01.getSku())
                        || TextUtils.equals(sku, CreditPack01Discount.getSku())
        ) {
            return 1;
        } else if (
                TextUtils.equals(sku, CreditPack02.sku())
                        || TextUtils.equals(sku, CreditPack02Discount.sku())
        ) {
            return 3;
        } else if (
                TextUtils.equals(sku, CreditPack03.sku())
                        || TextUtils.equals(sku, CreditPack03Discount.sku())
        ) {
            return 10;
        } else {
            return 0;
        }
    }

}
