/*
 * Drives ExportActivity under Robolectric and checks the action code it returns to its caller.
 * Each test seeds shared state (credits, recorded billing purchases, preferences, the subscription
 * experiment flag), opens the screen with a source and a premium flag, clicks, and reads the
 * result. The helpers open, click and exportAction all run the main looper first, so work posted
 * by creation or a click has finished before any assertion. The codes observed here are 0 for a
 * saved draft, 2 for a free or subscribed export, and 3 for an export paid with a credit.
 */
package com.dorratra.app.logomakers.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.TestSupport;
import com.dorratra.app.logomakers.billing.SubYearly04Trial;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.google.firebase.auth.FirebaseAuth;
import com.postermaker.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The export decision, buying credits, and the export gate: credit
 * mode (premium needs a credit, no credits shows the error and the packs, non-premium is free),
 * subscription mode (subscribed exports, unsubscribed goes to the paywall) and the free draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
        // Without this, a purchase recorded by an earlier test would be picked up when the next
        // screen opens, as the recorded-purchase test shows happens on creation.
        BillingClient.clearPurchasesForTest();
        // Every test starts with no signed-in user.
        FirebaseAuth.getInstance().signOut();
        // Write permission is already held, so the screen never stops to request it.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the activity from the two extras, takes it through setup() to the resumed state, then
     * idles the looper. Idling here matters because recorded purchases are consumed while the
     * screen is created, and tests read the balance right after this returns.
     */
    private static ExportActivity open(int source, boolean premium) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class)
                .putExtra("extra_source", source)
                .putExtra("extra_has_premium_asset", premium);
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails unless the screen closed with RESULT_OK, then returns extra_export_action. It returns
     * -1 when that extra is absent, so a missing action can never pass as the draft code 0.
     */
    private static int exportAction(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getIntExtra("extra_export_action", -1);
    }

    /**
     * Idling after the click lets handlers the click posted run before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the id up under parent, which lets the same id be read inside each product item. The
     * cast fails if the id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void exportScreenShowsCreditsAndPacksAndSavesDraftForFree() {
        UserCredits.addUserCredits(2);
        ExportActivity activity = open(1, true);

        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.billing_info_credit_left_count_text_view));
        int[] packs = {R.id.billing_product_01, R.id.billing_product_02, R.id.billing_product_03, R.id.billing_product_04};
        int[] titles = {R.string.billing_product_01_title_text, R.string.billing_product_02_title_text,
                R.string.billing_product_03_title_text, R.string.billing_product_04_title_text};
        for (int i = 0; i < packs.length; i++) {
            View pack = activity.findViewById(packs[i]);
            assertTrue(pack.isShown());
            assertEquals(activity.getString(titles[i]), text(pack, R.id.credit_product_item_title_text_view));
        }
        // This is the regular price. The rate-us test shows the same item at $4.49 while the
        // discount is active.
        assertEquals("$8.99", text(activity.findViewById(R.id.billing_product_01), R.id.credit_product_item_price_text_view));

        assertEquals(activity.getString(R.string.billing_save_draft_btn_text),
                text(activity.getWindow().getDecorView(), R.id.billing_save_design_btn));
        click(activity, R.id.billing_save_design_btn);
        // Saving a draft returns 0 and costs nothing, so both credits remain.
        assertEquals(0, exportAction(activity));
        assertEquals(2, UserCredits.getUserCredits());
    }

    @Test
    public void purchaseThroughTheStoreStandInIsCancelledAndAddsNothing() {
        // Source 3 with a non-premium design still shows the premium info block.
        ExportActivity activity = open(3, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.billing_premium_info_layout).getVisibility());
        click(activity, R.id.billing_product_02);
        click(activity, R.id.billing_product_03);

        // Purchase attempts that never complete leave the balance and its label at 0. They keep
        // the screen open and raise no dialog.
        assertEquals(0, UserCredits.getUserCredits());
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.billing_info_credit_left_count_text_view));
        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordedPurchaseIsConsumedAddsCreditsAndAsksToSignUp() throws Exception {
        // The purchase is recorded before the screen exists, so it is handled during creation.
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.INAPP, new Purchase(
                "{\"productId\":\"logo.maker.credit.pack.02\",\"purchaseToken\":\"token-pack-02\"}", "sig"));
        ExportActivity activity = open(3, false);

        // Pack 02 adds 3 credits, taking the balance from 0 to 3.
        assertEquals(3, UserCredits.getUserCredits());
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.billing_info_credit_left_count_text_view));
        // consumed: a second screen gets nothing more from it
        open(3, false);
        assertEquals(3, UserCredits.getUserCredits());

        // After the credits are added, the latest dialog is the sign-up prompt, identified here by
        // its title.
        Dialog nag = ShadowDialog.getLatestDialog();
        assertNotNull(nag);
        assertEquals(activity.getString(R.string.dialog_confirm_better_sign_up_title),
                text(nag.getWindow().getDecorView(), R.id.dialog_confirm_title_text_view));
        // (its Sign Up button and the sign-in result: CreditSyncTest)
    }

    @Test
    public void rateUsPackGivesDiscountPricesUntilTheNextConsumedPurchase() throws Exception {
        ExportActivity activity = open(3, false);
        click(activity, R.id.billing_product_04);
        // Clicking pack 04 starts a VIEW of the app's store page. It also switches every pack to
        // discounted prices, for example pack 01 from $8.99 to $4.49.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.postermaker.app", store.getDataString());
        assertEquals("$4.49", text(activity.findViewById(R.id.billing_product_01), R.id.credit_product_item_price_text_view));
        assertEquals("$14.99", text(activity.findViewById(R.id.billing_product_03), R.id.credit_product_item_price_text_view));

        BillingClient.recordPurchaseForTest(BillingClient.SkuType.INAPP, new Purchase(
                "{\"productId\":\"logo.maker.credit.pack.03.discount\",\"purchaseToken\":\"token-03d\"}", "sig"));
        ExportActivity next = open(3, false);
        // The consumed discounted pack 03 adds 10 credits, from 0 to 10. It also restores the
        // regular price and hides pack 04 entirely.
        assertEquals(10, UserCredits.getUserCredits());
        assertEquals("$8.99", text(next.findViewById(R.id.billing_product_01), R.id.credit_product_item_price_text_view));
        assertEquals(View.GONE, next.findViewById(R.id.billing_product_04).getVisibility());
    }

    @Test
    public void creditModeExportGate() {
        // non-premium design: free export
        ExportActivity free = open(1, false);
        click(free, R.id.billing_export_image_btn);
        // A design without premium assets exports with code 2 even though the balance is 0.
        assertEquals(2, exportAction(free));

        // premium design without credits: error and the packs (hidden from the 5th showing on), no result
        PreferenceStore.putIntByRes(R.string.pref_export_screen_appearance_count, 4);
        ExportActivity noCredits = open(1, true);
        assertEquals(View.GONE, noCredits.findViewById(R.id.billing_credit_plans_layout).getVisibility());
        click(noCredits, R.id.billing_export_image_btn);
        // Without a credit, no result is set and the screen stays open with the error text.
        assertFalse(noCredits.isFinishing());
        assertEquals(View.VISIBLE, noCredits.findViewById(R.id.billing_export_image_error_text).getVisibility());
        assertEquals(View.VISIBLE, noCredits.findViewById(R.id.billing_credit_plans_layout).getVisibility());

        // premium design with a credit: credit export, the credit is used by the editor after saving
        UserCredits.addUserCredits(1);
        ExportActivity withCredit = open(1, true);
        click(withCredit, R.id.billing_export_image_btn);
        assertEquals(3, exportAction(withCredit));
        // The balance is still 1 after code 3. SaveAndShareActivityTest shows it dropping to 0
        // once the editor handles that code.
        assertEquals(1, UserCredits.getUserCredits());
    }

    @Test
    public void subscriptionModeExportGate() throws Exception {
        // This switches the gate from credits to subscriptions. The premium designs below need no
        // credit.
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(true);

        // unsubscribed: the paywall opens; its OK without a subscription exports nothing
        ExportActivity unsubscribed = open(1, true);
        click(unsubscribed, R.id.billing_export_image_btn);
        ShadowActivity.IntentForResult paywall = shadowOf(unsubscribed).getNextStartedActivityForResult();
        // The paywall is SubsPromoActivity, opened for result with request code 831.
        assertEquals(831, paywall.requestCode);
        assertEquals(SubsPromoActivity.class.getName(), paywall.intent.getComponent().getClassName());
        // An OK from the paywall alone does not export. With no subscription recorded, the screen
        // stays open.
        shadowOf(unsubscribed).receiveResult(paywall.intent, Activity.RESULT_OK, new Intent());
        assertFalse(unsubscribed.isFinishing());

        // subscribed (a purchase the store stand-in reports): export
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"" + SubYearly04Trial.sku() + "\",\"purchaseToken\":\"token-sub\",\"autoRenewing\":true}", "sig"));
        // Opening the screen picks up the recorded SUBS purchase, so hasActiveSubscription becomes
        // true before the click.
        ExportActivity subscribed = open(1, true);
        assertTrue(SubscriptionManager.getInstance().hasActiveSubscription());
        click(subscribed, R.id.billing_export_image_btn);
        // A subscribed premium export uses the same code 2 as a free export, and no credit is
        // involved.
        assertEquals(2, exportAction(subscribed));
    }
}
