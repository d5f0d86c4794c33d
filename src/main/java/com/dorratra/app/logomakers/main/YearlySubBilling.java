/*
 * Supplies the yearly trial product to the shared subscription flow. SubscriptionBilling reads the
 * product, the broadcast label, and the price key and value through these four hooks.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;

import com.dorratra.app.logomakers.billing.SubYearly04Trial;

/**
 * The yearly subscription of PremeumeActivity: broadcasts "YearlySub", price in "ys_price".
 */
public class YearlySubBilling extends SubscriptionBilling {

    public YearlySubBilling(Activity activity) {
        super(activity);
    }

    @Override
    String sku() {
        return SubYearly04Trial.sku();
    }

    @Override
    String billingName() {
        return "YearlySub";
    }

    @Override
    String priceKey() {
        return "ys_price";
    }

    @Override
    String price() {
        return SubYearly04Trial.defaultPrice();
    }
}
