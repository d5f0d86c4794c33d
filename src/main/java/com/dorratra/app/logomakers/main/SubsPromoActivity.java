/*
 * Shows a subscription offer and runs the purchase for the plan the user picks. onCreate chooses
 * which offer fragment to show from the intent extra and the promo state, and creates the billing
 * manager, which reports back through the listener methods. When the fragment reports a product,
 * handleProduct starts the purchase and remembers its id, trial length and price text. Once the
 * subscription is active, onPurchasesUpdated2 uses these values to record a trial and then returns
 * the caller's extras with RESULT_OK. The close button finishes without a result.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.billing.SkuStore;
import com.dorratra.app.logomakers.billing.SubMonthly04Trial;
import com.dorratra.app.logomakers.billing.SubMonthly05Intro;
import com.dorratra.app.logomakers.billing.SubMonthly05Trial;
import com.dorratra.app.logomakers.billing.SubWeekly04Trial;
import com.dorratra.app.logomakers.billing.SubYearly04Intro;
import com.dorratra.app.logomakers.billing.SubYearly04Trial;
import com.dorratra.app.logomakers.billing.SubYearly05Trial;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.DrawableHelper;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.dorratra.app.logomakers.helpers.SubscriptionTracker;
import com.postermaker.app.R;

import java.util.List;
import timber.log.Timber;

public class SubsPromoActivity extends AppCompatActivity
        implements BillingManager.BillingListener, SubsPromoFragment.SubsPromoListener {

    /**
     * Request code that SelectTemplateActivity uses to recognise this screen's result.
     */
    public static final int REQUEST_CODE = 831;

    /**
     * Values from the caller that are passed back unchanged in finishWithResult.
     */
    public static final String EXTRA_KEY_INT_01 = "extra_int_no_01";
    public static final String EXTRA_KEY_INT_02 = "extra_int_no_02";
    public static final String EXTRA_KEY_INT_03 = "extra_int_no_03";
    public static final String EXTRA_KEY_STRING_01 = "extra_string_no_01";
    /**
     * Holds a ConfigureType ordinal, both in the launching intent and in the saved state.
     */
    public static final String EXTRA_KEY_CONFIGURE_TYPE = "extra_configure_type";

    @BindView(R.id.subs_promo_header_image) ImageView headerImageView;

    private BillingManager billingHelper;

    /**
     * Set by handleProduct and read in onPurchasesUpdated2; null until a product is chosen.
     */
    private String productId;
    private long trialDurationMillis;
    private String priceText;

    /**
     * Stored and read back by ordinal, so reordering the constants changes which screen an
     * existing number selects.
     */
    public enum ConfigureType {
        Normal,
        Intro,
        Introductory,
        HalfOff
    }

    private ConfigureType configureType;

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subs_promo);
        ButterKnife.bind(this);

        // After recreation the fragment manager restores the fragment, so only the first launch
        // builds one; configureType is then set again in onRestoreInstanceState.
        if (savedInstanceState == null) {
            showFragment(createPromoFragment());
        }

        // Created after the fragment is shown; billing events come back to this activity as the
        // listener.
        billingHelper = new BillingManager(this, this, false, false);
    }

    private void showFragment(Fragment fragment) {

        // Null comes from createPromoFragment when no case matches.
        if (fragment == null) {
            throw new RuntimeException("Could not create subs fragment, did you forget to set screen type?");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet added has no tag, so it goes in with a null tag.
        transaction.replace(R.id.subs_promo_info_container, fragment, fragment.getTag());
        transaction.commit();
    }

    private Fragment createPromoFragment() {

        // A missing extra gives 0, which is Normal, and an out-of-range number throws. The promo
        // state then overrides the extra: an active intro promo gives Introductory, and an ended
        // one gives HalfOff.
        configureType = ConfigureType.values()[getIntent().getIntExtra(EXTRA_KEY_CONFIGURE_TYPE, 0)];
        if (PromoManager.isIntroPromoActive()) {
            configureType = ConfigureType.Introductory;
        } else if (PromoManager.isIntroPromoEnded()) {
            configureType = ConfigureType.HalfOff;
        }

        Timber.i("getFragment configureType %s", configureType.toString());

        // Normal shows the plan fragment with its monthly row, while Intro shows it without.
        switch (configureType) {
            case Normal:
                return SubsPromoFragment.newInstance(true);
            case Intro:
                return SubsPromoFragment.newInstance(false);
            case Introductory:
                return SubsPromoIntroductoryFragment.newInstance();
            case HalfOff:
                return SubsPromoHalfOffFragment.newInstance();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        // Runs on every destroy, including a rotation, not only when the user leaves.
        PromoManager.onSubsPromoExited();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_KEY_CONFIGURE_TYPE, configureType.ordinal());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        configureType = ConfigureType.values()[savedInstanceState.getInt(EXTRA_KEY_CONFIGURE_TYPE)];
    }

    //endregion

    //region event handlers

    @OnClick(R.id.subs_promo_close_btn)
    public void onCloseBtnClick() {
        finish();
    }

    //endregion

    //region internal helpers


    public void handleProduct(SkuStore skuInfo) {
        // Starts the purchase for the chosen product and records its id, its trial duration from
        // defaultAmount via nanosToMillis, and its defaultCurrency text for the tracker.
        if (skuInfo instanceof SubYearly04Trial) {
            startPurchase(SubYearly04Trial.sku());
            productId = SubYearly04Trial.sku();
            trialDurationMillis = AppUtils.nanosToMillis(SubYearly04Trial.defaultAmount());
            priceText = SubYearly04Trial.defaultCurrency();
        } else if (skuInfo instanceof SubWeekly04Trial) {
            startPurchase(SubWeekly04Trial.sku());
            productId = SubWeekly04Trial.sku();
            trialDurationMillis = AppUtils.nanosToMillis(SubWeekly04Trial.defaultAmount());
            priceText = SubWeekly04Trial.defaultCurrency();
        } else if (skuInfo instanceof SubMonthly04Trial) {
            startPurchase(SubMonthly04Trial.sku());
            productId = SubMonthly04Trial.sku();
            trialDurationMillis = AppUtils.nanosToMillis(SubMonthly04Trial.defaultAmount());
            priceText = SubMonthly04Trial.defaultCurrency();
        }
        // Three separate if chains: each one is tested even after an earlier one matched, and the
        // last match to run sets the fields.
        if (skuInfo instanceof SubYearly04Intro) {
            startPurchase(SubYearly04Intro.sku());
            productId = SubYearly04Intro.sku();
            trialDurationMillis = AppUtils.nanosToMillis(SubYearly04Intro.defaultAmount());
            priceText = SubYearly04Intro.defaultCurrency();
        }  else if (skuInfo instanceof SubMonthly05Intro) {
            startPurchase(SubMonthly05Intro.sku());
            productId = SubMonthly05Intro.sku();
            trialDurationMillis = AppUtils.nanosToMillis(SubMonthly05Intro.defaultAmount());
            priceText = SubMonthly05Intro.defaultCurrency();
        }
        if (skuInfo instanceof SubYearly05Trial) {
            startPurchase(SubYearly05Trial.sku());
            productId = SubYearly05Trial.sku();
            trialDurationMillis = AppUtils.nanosToMillis(SubYearly05Trial.defaultAmount());
            priceText = SubYearly05Trial.defaultCurrency();
        } else if (skuInfo instanceof SubMonthly05Trial) {
            startPurchase(SubMonthly05Trial.sku());
            productId = SubMonthly05Trial.sku();
            trialDurationMillis = AppUtils.nanosToMillis(SubMonthly05Trial.defaultAmount());
            priceText = SubMonthly05Trial.defaultCurrency();
        }
    }

    private void startPurchase(String productID) {
        if (billingHelper != null) {
            billingHelper.launchSubsPurchase(productID);
        }
    }

    /**
     * Passes the caller's extras back; a missing int becomes 0 here, not -1.
     */
    private void finishWithResult() {

        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_STRING_01, getIntent().getStringExtra(EXTRA_KEY_STRING_01));
        intent.putExtra(EXTRA_KEY_INT_01, getIntent().getIntExtra(EXTRA_KEY_INT_01, 0));
        intent.putExtra(EXTRA_KEY_INT_02, getIntent().getIntExtra(EXTRA_KEY_INT_02, 0));
        intent.putExtra(EXTRA_KEY_INT_03, getIntent().getIntExtra(EXTRA_KEY_INT_03, 0));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    //endregion

    //region billing callbacks


    @Override
    public void onSetupResult(BillingManager.BillingListener.SetupResult result) {

    }

    @Override
    public void onPurchasesUpdated2(List<Purchase> skus) {

        // Updates are ignored until the subscription manager reports an active subscription, so a
        // failed or pending purchase leaves the screen open.
        final boolean hasActiveSubscription = SubscriptionManager.getInstance().hasActiveSubscription();
        if (hasActiveSubscription) {

            PromoManager.clearIntroPromoPrefs();

            if (skus != null && skus.size() > 0) {

                Purchase sku = skus.get(0);

                // Saves every purchase in the list, not only the first.
                billingHelper.persistPurchases(skus);

                // Only the first purchase is checked: it must be a known product and equal the one
                // chosen here. With no product chosen, productId is null and equalsIgnoreCase
                // returns false.
                if (billingHelper.isKnownSku(sku)
                        && sku.getSku().equalsIgnoreCase(productId)) {

                    // Only an id containing "trial" reports a trial start, with the duration and
                    // price taken in handleProduct.
                    if (productId.contains("trial")) {
                        SubscriptionTracker.onUserEnteredTrial(this, productId, trialDurationMillis, priceText);
                    }
                }
            }

            // Returns RESULT_OK whenever the subscription is active, even if the purchase list is
            // empty.
            finishWithResult();
        }
    }

    @Override
    public void onConsumed(String token, int result) {

    }

    @Override
    public void onError() {

        // Logs the configure type; no case of the switch has any further effect.
        Timber.i("onError configureType %s", configureType.toString());

        switch (configureType) {
            case Normal:
                break;
            case Intro:
                break;
            case Introductory:
                break;
        }
    }
    //endregion

    //region subs promo callback
    @Override
    public void onProductSelected(SkuStore skuInfo) {
        handleProduct(skuInfo);
    }

    @Override
    public void setHeaderImage(int resId) {
        // Lets the shown fragment choose the header picture by resource id.
        headerImageView.setImageDrawable(DrawableHelper.getDrawable(this, resId));
    }

    //endregion
}
