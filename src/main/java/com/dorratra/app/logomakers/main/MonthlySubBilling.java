/*
 * Connects the shared subscription flow to the monthly trial product. SubscriptionBilling calls
 * these four hooks to choose the product to buy, label its broadcast and pick the preference key
 * and value for the shown price.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;

import com.dorratra.app.logomakers.billing.SubMonthly04Trial;

/**
 * The monthly subscription of PremeumeActivity: broadcasts "MonthlySub", price in "ms_price".
 */
public class MonthlySubBilling extends SubscriptionBilling {

    public MonthlySubBilling(Activity activity) {
        super(activity);
    }

    @Override
    String sku() {
        return SubMonthly04Trial.sku();
    }

    @Override
    String billingName() {
        return "MonthlySub";
    }

    @Override
    String priceKey() {
        return "ms_price";
    }

    @Override
    String price() {
        return SubMonthly04Trial.defaultPrice();
    }
}
