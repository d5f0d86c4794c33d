/*
 * Supplies the yearly intro-offer product to the shared subscription flow. SubscriptionBilling
 * asks these hooks for the product to buy, the broadcast label, and the key and value of the
 * stored price. The constructor only passes the activity up.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;

import com.dorratra.app.logomakers.billing.SubYearly04Intro;

/**
 * The yearly offer of PremeumeActivity's offer dialog (the yearly product with an intro offer):
 * broadcasts "YearlySubOff", price in "yso_price".
 */
public class PosterOfferYearBilling extends SubscriptionBilling {

    public PosterOfferYearBilling(Activity activity) {
        super(activity);
    }

    @Override
    String sku() {
        return SubYearly04Intro.sku();
    }

    @Override
    String billingName() {
        return "YearlySubOff";
    }

    @Override
    String priceKey() {
        return "yso_price";
    }

    @Override
    String price() {
        return SubYearly04Intro.defaultPrice();
    }
}
