/*
 * Shows a full-screen export dialog whose layout depends on the integer extra "extra_source" and
 * on whether SubscriptionManager reports the user as eligible. onCreate binds the views, fills in
 * the credit pack prices, picks a layout and creates a BillingManager whose callbacks feed
 * purchases back into this activity. The export button first checks storage permission, then takes
 * either the subscription path or the credit path. Every successful outcome ends in
 * finishWithResult, which hands an integer export action back to the caller. Purchases are
 * recorded in purchaseTokens when they update, consumed through BillingManager, and turned into
 * credits in onConsumed, which then refreshes the count and the buttons.
 */
package com.dorratra.app.logomakers.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.ui.auth.IdpResponse;
import com.dorratra.app.logomakers.sync.AuthManager;
import com.dorratra.app.logomakers.sync.SignInCallback;
import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.billing.CreditCountResolver;
import com.dorratra.app.logomakers.billing.CreditPack01;
import com.dorratra.app.logomakers.billing.CreditPack01Discount;
import com.dorratra.app.logomakers.billing.CreditPack02;
import com.dorratra.app.logomakers.billing.CreditPack02Discount;
import com.dorratra.app.logomakers.billing.CreditPack03;
import com.dorratra.app.logomakers.billing.CreditPack03Discount;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.PermissionHelper;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.ViewAnimator;
import com.postermaker.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import timber.log.Timber;

/**
 * Activity - full screen export dialog.
 * Export flow has multiple paths:
 *  - if subscriptions are enabled, the user can export when subscribed, otherwise the
 *  subscription promo screen is shown.
 *  - if subscriptions are not enabled, the user can buy credits to export premium assets.
 */

public class ExportActivity extends AppCompatActivity
        implements BillingManager.BillingListener {

    /**
     * Assigned last in onCreate, so it is still null while the layout code runs; every use below
     * is null-checked, and onDestroy releases it.
     */
    private BillingManager billingManager;
    /**
     * onPurchasesUpdated2 fills this with the purchase token as key and the SKU as value, and
     * onConsumed reads it with the id the billing manager reports. Entries are never removed.
     */
    private Map<String, String> purchaseTokens = new HashMap<>();

    @BindView(R.id.billing_info_credit_left_count_text_view)
    TextView creditCountTextView;

    @BindView(R.id.billing_export_layout)
    LinearLayout exportBtnsLayout;

    @BindView(R.id.billing_info_credit_count_layout)
    LinearLayout creditsInfoLayout;

    @BindView(R.id.billing_premium_info_layout)
    LinearLayout premiumInfoLayout;

    @BindView(R.id.billing_info_credit_plan_layout)
    LinearLayout creditPlansCollapseBtnLayout;

    @BindView(R.id.billing_product_01)
    RelativeLayout productLayout01;

    @BindView(R.id.billing_product_02)
    RelativeLayout productLayout02;

    @BindView(R.id.billing_product_03)
    RelativeLayout productLayout03;

    @BindView(R.id.billing_product_04)
    RelativeLayout productLayout04;

    @BindView(R.id.billing_save_design_btn)
    TextView saveDesignBtn;

    @BindView(R.id.billing_export_image_btn)
    TextView exportImageBtn;

    @BindView(R.id.billing_info_credit_plan_collapse_image_view)
    ImageView collapseImageView;

    /**
     * Its visibility alone decides whether the plans count as expanded: the toggle, the collapse
     * icon and the export error path all read it through isCreditPlansVisible.
     */
    @BindView(R.id.billing_credit_plans_layout)
    ScrollView creditPlansLayout;

    /**
     * Switched only between VISIBLE and INVISIBLE, never GONE, so the text keeps its space in the
     * layout while hidden.
     */
    @BindView(R.id.billing_export_image_error_text)
    TextView exportErrorTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_dialog);
        // Must run before bindProductPrices and the layout switch, because both use the bound view
        // fields.
        ButterKnife.bind(this);
        bindProductPrices();
        // A source of 1 chooses between the subscribed and free export layouts, 2 leaves the
        // layout as inflated, and 3 reveals the premium info block. Any other value closes the
        // dialog, including a missing extra, which reads as 0.
        switch (getIntent().getIntExtra("extra_source", 0)) {
            // export layout
            case 1:
                applyExportLayout();
                break;
            // keeps the default layout
            case 2:
                break;
            // premium feature layout
            case 3:
                showPremiumInfoLayout();
                break;
            default:
                // finish() only schedules the close, so the rest of onCreate still runs against
                // the bound views.
                onCloseBtnClick();
                break;
        }
        refreshUi();
        // Runs after the layout choice so the arrow matches whether the plans ended up shown.
        updateCollapseIcon();
        // The two boolean flags are passed through as they stand; results come back through this
        // activity's BillingListener methods.
        billingManager = new BillingManager(this, this, true, false);
    }

    /**
     * Runs from a delayed runnable, so it checks visibility again at that moment;
     * collapseCreditPlans also tolerates view fields that have already been cleared.
     */
    private void collapsePlansIfExpanded() {
        if (isCreditPlansVisible()) {
            collapseCreditPlans();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the field is assigned only at the end of onCreate.
        if (billingManager != null) billingManager.destroy();
    }

    @Override
    public void finish() {
        // The fade-out applies to every close path, including finishWithResult and the close
        // button.
        super.finish();
        // no enter animation, fade out on close
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void applyExportLayout() {
        if (SubscriptionManager.getInstance().isEligible()) {
            showSubscribedExportLayout();
        } else {
            showFreeExportLayout();
        }
    }

    /**
     * Subscribed users see only the export buttons; the credit plans and the credit count are
     * hidden.
     */
    private void showSubscribedExportLayout() {
        exportBtnsLayout.setVisibility(View.VISIBLE);
        creditPlansLayout.setVisibility(View.GONE);
        creditsInfoLayout.setVisibility(View.GONE);
    }

    private void showFreeExportLayout() {
        exportBtnsLayout.setVisibility(View.VISIBLE);
        creditPlansCollapseBtnLayout.setVisibility(View.VISIBLE);
        // The count is read before count + 1 is stored, so the first visit sees 0. Visits that see
        // 0 or 1 show the plans open, visits that see 2 or 3 show them and collapse them after 800
        // ms, and from 4 onward they start hidden.
        int exportPageAppearanceCount = PreferenceStore.getIntByRes(R.string.pref_export_screen_appearance_count, 0);
        PreferenceStore.putIntByRes(R.string.pref_export_screen_appearance_count, exportPageAppearanceCount + 1);
        if (exportPageAppearanceCount < 2) {
            creditPlansLayout.setVisibility(View.VISIBLE);
        } else if (exportPageAppearanceCount == 2 || exportPageAppearanceCount == 3) {
            creditPlansLayout.setVisibility(View.VISIBLE);
            // The delay lets the plans be seen briefly before collapsePlansIfExpanded folds them
            // away.
            AppUtils.postToMainThreadDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            collapsePlansIfExpanded();
                        }
                    },
                    800);
        } else {
            creditPlansLayout.setVisibility(View.GONE);
        }
    }

    private void showPremiumInfoLayout() {
        premiumInfoLayout.setVisibility(View.VISIBLE);
    }

    private void updateCreditCountText() {
        // Locale.ENGLISH keeps the digits in one fixed form whatever the device locale.
        creditCountTextView.setText(String.format(Locale.ENGLISH, "%d", UserCredits.getUserCredits()));
    }

    private void bindProductPrices() {
        // Runs in onCreate and again whenever the discount or rate preferences change, so it must
        // work on a layout that is already filled. This flag decides which pack class supplies
        // each price.
        boolean isDiscounted = PreferenceStore.getBooleanByRes(R.string.pref_credit_product_should_apply_discount, false);

        // plan item 01
        TextView prodTitleText = (TextView) productLayout01.findViewById(R.id.credit_product_item_title_text_view);
        TextView prodDescText = (TextView) productLayout01.findViewById(R.id.credit_product_item_desc_text_view);
        TextView prodPriceText = (TextView) productLayout01.findViewById(R.id.credit_product_item_price_text_view);

        prodTitleText.setText(R.string.billing_product_01_title_text);
        // INVISIBLE rather than GONE keeps the description's space in item 01.
        prodDescText.setVisibility(View.INVISIBLE);
        prodPriceText.setText(isDiscounted ? CreditPack01Discount.getPrice() : CreditPack01.getPrice());

        // plan item 02
        prodTitleText = (TextView) productLayout02.findViewById(R.id.credit_product_item_title_text_view);
        prodDescText = (TextView) productLayout02.findViewById(R.id.credit_product_item_desc_text_view);
        prodPriceText = (TextView) productLayout02.findViewById(R.id.credit_product_item_price_text_view);

        prodTitleText.setText(R.string.billing_product_02_title_text);
        prodDescText.setText(R.string.billing_product_most_popular_text);
        prodPriceText.setText(isDiscounted ? CreditPack02Discount.defaultPrice() : CreditPack02.defaultPrice());

        // plan item 03
        prodTitleText = (TextView) productLayout03.findViewById(R.id.credit_product_item_title_text_view);
        prodDescText = (TextView) productLayout03.findViewById(R.id.credit_product_item_desc_text_view);
        prodPriceText = (TextView) productLayout03.findViewById(R.id.credit_product_item_price_text_view);

        prodTitleText.setText(R.string.billing_product_03_title_text);
        prodDescText.setText(R.string.billing_product_best_value_text);
        prodPriceText.setText(isDiscounted ? CreditPack03Discount.defaultPrice() : CreditPack03.defaultPrice());


        // plan item 04
        if (shouldShowRateProduct()) {
            productLayout04.setVisibility(View.VISIBLE);
            prodTitleText = (TextView) productLayout04.findViewById(R.id.credit_product_item_title_text_view);
            prodDescText = (TextView) productLayout04.findViewById(R.id.credit_product_item_desc_text_view);
            prodPriceText = (TextView) productLayout04.findViewById(R.id.credit_product_item_price_text_view);

            prodTitleText.setText(R.string.billing_product_04_title_text);
            prodDescText.setText(R.string.billing_product_04_descr_text);
            prodPriceText.setText(R.string.billing_product_04_btn_text);
            // Removes whatever background the layout gave this item.
            productLayout04.setBackground(null);
        } else if (productLayout04.getVisibility() == View.VISIBLE) {
            ViewAnimator.collapseView(productLayout04);
        } else {
            productLayout04.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowRateProduct() {
        return !PreferenceStore.getBooleanByRes(R.string.pref_credit_product_has_rated_google_play, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved here; on recreation onCreate rebuilds the layout from the intent extras
        // and preferences.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 807 matches the login flow started in showSignUpDialog and 831 the promo started in
        // startSubscriptionPromo, so these codes must stay in step with those calls.
        if (requestCode == 807) {
            if (resultCode == RESULT_OK) {
                // The success dialog appears at once while initialSync runs; refreshUi is called
                // only when the sync reports completion.
                AuthManager.initialSync(new SignInCallback() {
                    @Override
                    public void onComplete() {
                        refreshUi();
                    }
                });
                AppUtils.showInfoDialog(this, R.string.dialog_info_sign_in_success_title, R.string.dialog_info_sign_in_success_msg, null)
                        .show();

            } else {
                // The failure dialog appears only when the result carries a response, so a sign-in
                // that closes without one gives no message.
                IdpResponse response = IdpResponse.fromResultIntent(data);
                if (response != null) {
                    AppUtils.showInfoDialog(this, R.string.dialog_info_sign_in_failed_title, R.string.dialog_info_sign_in_failed_msg, null)
                            .show();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 831) {
            // After the promo returns OK, the dialog closes with action 2 only if a subscription
            // is now active; otherwise it stays open.
            if (SubscriptionManager.getInstance().isEligible()) {
                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    finishWithResult(2);
                }
            }
        }
    }

    @OnClick(R.id.billing_dialog_close_btn)
    public void onCloseBtnClick() {
        finish();
    }

    @OnClick(R.id.billing_info_credit_plan_layout)
    public void onCollapsePlansClick() {
        if (isCreditPlansVisible()) {
            collapseCreditPlans();
        } else {
            expandCreditPlans();
        }
    }

    private void expandCreditPlans() {
        ViewAnimator.expandView(creditPlansLayout);
        collapseImageView.setImageResource(R.drawable.ic_show_less);
    }

    private void collapseCreditPlans() {
        // Guarded because the delayed collapse can run after the view fields have been cleared.
        if (creditPlansLayout != null && collapseImageView != null) {
            ViewAnimator.collapseView(creditPlansLayout);
            collapseImageView.setImageResource(R.drawable.ic_show_more);
        }
    }

    private boolean isCreditPlansVisible() {
        return creditPlansLayout != null && creditPlansLayout.getVisibility() == View.VISIBLE;
    }

    private void updateCollapseIcon() {
        if (isCreditPlansVisible()) {
            collapseImageView.setImageResource(R.drawable.ic_show_less);
        } else {
            collapseImageView.setImageResource(R.drawable.ic_show_more);
        }
    }

    private void launchInAppPurchase(String productId) {
        // Clicks are ignored while billingManager is null.
        if (billingManager == null) return;
        billingManager.launchInAppPurchase(productId);
    }

    @OnClick(R.id.billing_product_01)
    public void onItemProduct01Click() {
        setExportErrorVisible(false);
        // The discount preference is read at click time, so the SKU matches the price that
        // bindProductPrices showed.
        String creditProduct = PreferenceStore.getBooleanByRes(R.string.pref_credit_product_should_apply_discount, false) ? CreditPack01Discount.getSku() : CreditPack01.getSku();
        launchInAppPurchase(creditProduct);
        logPurchaseClicked(creditProduct);
    }

    @OnClick(R.id.billing_product_02)
    public void onItemProduct02Click() {
        setExportErrorVisible(false);
        String creditProduct = PreferenceStore.getBooleanByRes(R.string.pref_credit_product_should_apply_discount, false) ? CreditPack02Discount.sku() : CreditPack02.sku();
        launchInAppPurchase(creditProduct);
        logPurchaseClicked(creditProduct);
    }

    @OnClick(R.id.billing_product_03)
    public void onItemProduct03Click() {
        setExportErrorVisible(false);
        String creditProduct = PreferenceStore.getBooleanByRes(R.string.pref_credit_product_should_apply_discount, false) ? CreditPack03Discount.sku() : CreditPack03.sku();
        launchInAppPurchase(creditProduct);
        logPurchaseClicked(creditProduct);
    }

    private void logPurchaseClicked(String creditProductId) {
        AnalyticsReporter.newEventBuilder(this)
                .setEventName(AnalyticsReporter.EventName.PurchaseClicked)
                .putString(AnalyticsReporter.EventParam.ProductId, creditProductId)
                .send();
    }

    @OnClick(R.id.billing_product_04)
    public void onItemRateUsClick() {
        setExportErrorVisible(false);
        // The store is opened, and the user is then marked as having rated and as due a discount
        // without waiting for any result. bindProductPrices then switches the packs to discounted
        // prices and collapses item 04.
        AppUtils.openAppStoreLink(this);

        PreferenceStore.putBooleanByRes(R.string.pref_credit_product_has_rated_google_play, true);
        PreferenceStore.putBooleanByRes(R.string.pref_credit_product_should_apply_discount, true);
        bindProductPrices();

        AnalyticsReporter.newEventBuilder(this)
                .setEventName(AnalyticsReporter.EventName.Rate)
                .putParam(AnalyticsReporter.EventParam.RateType, AnalyticsReporter.EventValue.RatePromo)
                .send();
    }

    @OnClick(R.id.billing_save_design_btn)
    public void onSaveDesignClick() {
        // Returns action 0 with no permission or entitlement check.
        finishWithResult(0);
    }

    @OnClick(R.id.billing_export_image_btn)
    public void onExportImageClick() {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.WriteExternalStorage)) {
            exportImage();
        } else {
            Timber.i("onExportImageClick WriteExternalStorage NOT granted, requesting...");
            // onRequestPermissionsResult matches 841 and retries the export.
            PermissionHelper.requestPermission(this, PermissionHelper.PermissionType.WriteExternalStorage, 841);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission is still missing nothing more happens, and the user must tap export
        // again.
        if (requestCode == 841) {
            if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.WriteExternalStorage)) {
                Timber.i("onRequestPermissionsResult isGranted");
                exportImage();
            }
        }
    }

    public void exportImage() {
        // Eligibility decides the mode: eligible users need an active subscription, while others
        // are charged only when the design uses a premium asset.
        if (SubscriptionManager.getInstance().isEligible()) {
            // subscription mode: export if subscribed, else show the promo
            exportIfSubscribed();
        } else {
            // credit mode
            checkPremiumAssetExport();
        }
    }

    public void exportIfSubscribed() {
        if (SubscriptionManager.getInstance().hasActiveSubscription()) {
            finishWithResult(2);
        } else {
            startSubscriptionPromo();
        }
    }

    private void startSubscriptionPromo() {
        startActivityForResult(new Intent(this, SubsPromoActivity.class), 831);
    }


    public void checkPremiumAssetExport() {
        // With "extra_has_premium_asset" true and credits available, the result is action 3. With
        // no credits, the error text is shown and the plans are expanded so a pack can be bought.
        // Without a premium asset, the result is action 2 and credits are not checked.
        if (getIntent().getBooleanExtra("extra_has_premium_asset", false)) {
            if (UserCredits.hasCredits()) {
                finishWithResult(3);
            } else {
                setExportErrorVisible(true);
                if (!isCreditPlansVisible()) expandCreditPlans();
            }
        } else {
            finishWithResult(2);
        }
    }

    private void setExportErrorVisible(boolean isVisible) {
        int vis = isVisible ? View.VISIBLE : View.INVISIBLE;
        exportErrorTextView.setVisibility(vis);
    }

    /**
     * Called from onCreate, after the sign-in sync completes and after credits are added.
     */
    private void refreshUi() {
        updateCreditCountText();
        updateExportButtons();
    }

    private void updateExportButtons() {
        if (SubscriptionManager.getInstance().isEligible()) {
            updateSubscribedButtons();
        } else {
            updateFreeButtons();
        }
    }

    private void updateSubscribedButtons() {
        // Only the save button text differs between these branches; the export text is the premium
        // one in both.
        if (SubscriptionManager.getInstance().hasActiveSubscription()) {
            saveDesignBtn.setText(R.string.billing_save_draft_btn_text);
            exportImageBtn.setText(R.string.billing_export_image_btn_premium_text);
        } else {
            saveDesignBtn.setText(R.string.billing_save_draft_free_btn_text);
            exportImageBtn.setText(R.string.billing_export_image_btn_premium_text);
        }
    }

    private void updateFreeButtons() {
        // Only the export text is set here; the save button keeps the text from the layout.
        if (getIntent().getBooleanExtra("extra_has_premium_asset", false)) {
            exportImageBtn.setText(R.string.billing_export_image_btn_premium_text);
        } else {
            exportImageBtn.setText(R.string.billing_export_image_btn_free_text);
        }
    }

    /**
     * The caller reads "extra_export_action" from the OK result; this class sends 0, 2 or 3.
     */
    private void finishWithResult(int exportAction) {
        Intent intent = new Intent();
        intent.putExtra("extra_export_action", exportAction);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shown after a purchase when the user has credits and is not signed in. The sign-up button
     * starts the login flow with code 807, and onActivityResult handles its result.
     */
    private void showSignUpDialog() {
        AppUtils.showConfirmDialogWithCounts(
                this,
                R.string.dialog_confirm_better_sign_up_title,
                R.string.dialog_confirm_better_sign_up_msg,
                R.string.general_sign_up,
                R.string.general_later,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.startLoginFlow(ExportActivity.this, 807);
                    }
                },
                null).show();
    }

    /**
     * Setup results are ignored; purchase calls rely on the null checks around billingManager
     * instead.
     */
    @Override
    public void onSetupResult(BillingManager.BillingListener.SetupResult result) {
    }

    @Override
    public void onPurchasesUpdated2(List<com.android.billingclient.api.Purchase> purchaseList) {
        // A null list is ignored. Each purchase is recorded and then consumed, so that onConsumed
        // can find the entry; nothing is recorded once billingManager is null.
        if (purchaseList == null) return;
        for (com.android.billingclient.api.Purchase purchase : purchaseList) {
            if (billingManager != null) {
                purchaseTokens.put(purchase.getPurchaseToken(), purchase.getSku());
                billingManager.consumePurchase(purchase.getPurchaseToken());
            }
        }
    }

    @Override
    public void onConsumed(String productId, int error) {
        if (billingManager == null) return;
        // An error of 0 counts as success; any other value is only logged and grants no credits.
        if (error == 0) {
            Timber.i("product consumed successfully");
            // success!
            String token = purchaseTokens.get(productId);
            if (!TextUtils.isEmpty(token)) {
                Timber.i("product id %s", token);
                // When the flag is set, or has never been written, the first successful
                // consumption clears it and rebinds the prices, so later packs show full prices.
                if (PreferenceStore.getBooleanByRes(R.string.pref_credit_product_should_apply_discount, true)) {
                    PreferenceStore.putBooleanByRes(R.string.pref_credit_product_should_apply_discount, false);
                    bindProductPrices();
                }
                // get product id, add credits to user and refresh
                int credits = CreditCountResolver.creditsFor(token);
                // A result of 0 or less adds no credits, but the purchase is still logged below.
                if (credits > 0) {
                    UserCredits.addUserCredits(credits);
                    refreshUi();
                }
                logPurchaseFinished(token);
                // Checked after crediting, so a signed-out user who has just bought credits is
                // asked to sign up.
                if (UserCredits.hasCredits()) {
                    // if user is not signed in, show don't lose credits.
                    if (!AuthManager.isSignedIn()) {
                        showSignUpDialog();
                    }
                }
            }
        } else {
            Timber.i("Error while consuming: %s", error);
        }
    }

    private void logPurchaseFinished(String productId) {
        AnalyticsReporter.newEventBuilder(this)
                .setEventName(AnalyticsReporter.EventName.PurchaseFinished)
                .putString(AnalyticsReporter.EventParam.ProductId, productId)
                .send();
    }
}
