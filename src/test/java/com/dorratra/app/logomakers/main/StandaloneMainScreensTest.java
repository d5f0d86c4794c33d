/*
 * Robolectric tests that open screens directly and check what each one does. The screens covered
 * are the premium screen's purchase and owned-subscription paths, template and banner selection
 * against the local stub server, the crop screen's ratio result, the watermark promo buttons and
 * the confirm dialog's layout. Before every test the stub server is started on its default port
 * and clicks are enabled. Recorded purchases are cleared both before and after every test, so a
 * subscription recorded in one test never reaches another. Static fields are set before an
 * activity is built, and CropActivityTwo.resultBitmap is read back after it finishes.
 */
package com.dorratra.app.logomakers.main;

import static com.dorratra.app.logomakers.TestSupport.enableClicks;
import static com.dorratra.app.logomakers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.SubMonthly04Trial;
import com.dorratra.app.logomakers.fragment.ConfirmDialogFragment;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.posterbg.PosterBackgroundActivity;
import com.dorratra.app.logomakers.ui.SelectBannerFragment;
import com.dorratra.app.logomakers.ui.WatermarkPromoActivity;
import com.dorratra.app.stubs.server.StubServer;
import com.postermaker.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens that nothing in the app starts, but for the background ones (posterbg) and
 * SignActivity (sync.CreditSyncTest): each opens and does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneMainScreensTest {

    /**
     * Loopback address of the stub server; the template test points both AppConfig.baseUrl and the
     * stored base_url preference here so the screen's requests reach it.
     */
    private static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/";

    /** Per test, so that it takes the port over if a server of another run that was there has gone. */
    @Before
    public void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @Before
    public void enableButterKnifeClicks() throws Exception {
        // Every test here taps views, so clicks are enabled up front for all of them.
        enableClicks();
    }

    /**
     * Runs both before and after each test: clearing before guards against a purchase left by
     * another class, and clearing after keeps the subscription recorded in the owned-subscription
     * test out of later tests that share BillingClient's static record.
     */
    @Before
    @After
    public void forgetPurchases() {
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void premiumScreenBuysThroughTheStoreAndStaysUnpaidWhenTheFlowIsLeft() throws Exception {
        PremeumeActivity activity = Robolectric.buildActivity(PremeumeActivity.class).setup().get();
        // setup() has taken the activity through create, start and resume; idling the main looper
        // lets work posted during startup finish before the monthly card is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cv_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The purchase flow ends without a purchase, so the screen stays open and neither flag is
        // written; getBoolean falls back to false when a key is absent.
        assertFalse(activity.isFinishing());
        assertFalse(prefs.getBoolean("isMSPurchased", false));
        assertFalse(prefs.getBoolean("removeWatermark", false));
    }

    @Test
    public void premiumScreenUnlocksAndClosesForAnOwnedSubscription() throws Exception {
        // The monthly trial subscription is recorded before the screen opens, so the store already
        // reports it as owned when the screen starts.
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"" + SubMonthly04Trial.sku() + "\",\"purchaseToken\":\"t1\",\"autoRenewing\":true}", "sig"));
        PremeumeActivity activity = Robolectric.buildActivity(PremeumeActivity.class).setup().get();
        // The screen closes on its own without any tap, and the test waits for that before reading
        // the preferences.
        waitFor(activity::isFinishing);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Owning the subscription sets both the watermark flag and the ads flag.
        assertTrue(prefs.getBoolean("removeWatermark", false));
        assertTrue(prefs.getBoolean("isAdsDisabled", false));
    }

    /** Taps a banner button: TestActivity opens with the category; returns its grid's item count. */
    private static int bannersShown(Activity screen, int button, String category) {
        // Taps the button on the calling screen; the next started intent must target TestActivity.
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call of this helper sees
        // only the launch its own tap caused.
        Intent banners = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), banners.getComponent().getClassName());
        // The captured intent is replayed into a fresh TestActivity so that its extras carry the
        // category to the fragment.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, banners).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SelectBannerFragment fragment = (SelectBannerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.test_container);
        assertEquals(category, fragment.getCategoryName());
        // The count includes the header item, so a category with n banners yields n + 1; Post,
        // with two banners, gives 3.
        return ((RecyclerView) fragment.getView().findViewById(R.id.select_banner_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void selectTemplateOpensTemplatesInTheEditorAndBannerCategoriesInTestActivity() throws Exception {
        // Both the static base URL and the stored preference point at the stub server, so
        // whichever one the screen reads resolves locally.
        AppConfig.baseUrl = BASE;
        PreferenceStore.putString("base_url", BASE);
        ActivityController<SelectTemplateActivity> screen = Robolectric.buildActivity(SelectTemplateActivity.class).setup();
        SelectTemplateActivity activity = screen.get();
        final RecyclerView rows = activity.findViewById(R.id.select_logo_recycler_view);
        // Rows appear only after the server has answered, so the test waits until the adapter
        // exists and at least one row is laid out.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);

        // The header item and the category's banners: Post has two, Story one.
        assertEquals(3, bannersShown(activity, R.id.select_template_banner_post_btn, "Post"));
        assertEquals(2, bannersShown(activity, R.id.select_template_banner_story_btn, "Story"));

        // The first row is "Business" (category 1); its first template is poster 1.
        final RecyclerView templates = rows.getChildAt(0).findViewById(R.id.recyclerView);
        // The first row's inner template list fills separately, so it is awaited as well.
        waitFor(() -> templates.getChildCount() > 0);
        templates.getChildAt(0).findViewById(R.id.select_template_item_card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The editor gets the poster id, category id and template type; the -1 defaults make a
        // missing extra fail the assertions.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditLogoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("pos_id", -1));
        assertEquals(1, editor.getIntExtra("cat_id", -1));
        assertEquals("MY_TEMP", editor.getStringExtra("Temp_Type"));

        // Recreated, as on rotation: the restored list still opens its templates.
        activity = screen.recreate().get();
        final RecyclerView restored = activity.findViewById(R.id.select_logo_recycler_view);
        waitFor(() -> restored.getChildCount() > 0
                && ((RecyclerView) restored.getChildAt(0).findViewById(R.id.recyclerView)).getChildCount() > 0);
        ((RecyclerView) restored.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(0)
                .findViewById(R.id.select_template_item_card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only pos_id is checked after recreation: the restored first row must still open poster
        // 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("pos_id", -1));
    }

    @Test
    public void cropScreenCropsTheBackgroundAtThePickedRatio() throws Exception {
        // The 800 by 400 source is wider than 4:3, so a 4:3 crop keeps the full height of 400 and
        // a width of about 400 * 4 / 3 = 533.
        Bitmap source = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        // The source is passed through the static backgroundBitmap, and resultBitmap is reset so
        // that a value left by an earlier test cannot satisfy the checks.
        PosterBackgroundActivity.backgroundBitmap = source;
        CropActivityTwo.resultBitmap = null;
        CropActivityTwo activity = Robolectric.buildActivity(CropActivityTwo.class,
                new Intent().putExtra("value", "image").putExtra("forcal", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // image4 selects the ratio that the assertions below expect to be 4:3; done then crops and
        // finishes.
        activity.findViewById(R.id.image4).performClick();
        activity.findViewById(R.id.done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap crop = CropActivityTwo.resultBitmap;
        // The result must be a new bitmap, not the source; 533 / 400 is within the 0.01 tolerance
        // of 4/3.
        assertNotSame(source, crop);
        assertEquals(4f / 3f, crop.getWidth() / (float) crop.getHeight(), 0.01f);
        assertEquals(400, crop.getHeight());
    }

    @Test
    public void watermarkPromoOpensTheWatermarkAppInTheStoreOrJustCloses() {
        WatermarkPromoActivity promo = Robolectric.buildActivity(WatermarkPromoActivity.class).setup().get();
        // The positive button opens the watermark app's store page with ACTION_VIEW and closes the
        // promo.
        promo.findViewById(R.id.promo_watermark_positive_btn).performClick();
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.saltwatermark.app", store.getDataString());
        assertTrue(promo.isFinishing());

        // A second, fresh promo is built for the negative button, because the first one is already
        // finishing.
        WatermarkPromoActivity later = Robolectric.buildActivity(WatermarkPromoActivity.class).setup().get();
        later.findViewById(R.id.promo_watermark_negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing starts no activity and only closes the screen.
        assertNull(shadowOf(later).getNextStartedActivity());
        assertTrue(later.isFinishing());
    }

    @Test
    public void confirmDialogFragmentShowsItsToolbarAndGrid() {
        // WatermarkPromoActivity serves here only as a host with a support fragment manager.
        WatermarkPromoActivity host = Robolectric.buildActivity(WatermarkPromoActivity.class).setup().get();
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.show(host.getSupportFragmentManager(), "confirm");
        // show() commits its fragment transaction asynchronously, so the looper is idled before
        // the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.see_more_toolbar));
        assertNotNull(dialog.findViewById(R.id.see_more_recycler_view));
        // The dialog's window must use the full slide-out animation style.
        assertEquals(R.style.DialogFragmentFullSlideOutTheme, dialog.getWindow().getAttributes().windowAnimations);
    }
}
