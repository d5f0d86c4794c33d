/*
 * Checks the gate that every template or background tap passes through. Eligibility for the
 * subscription experiment is set directly on SubscriptionManager and combined with the open, free
 * and background counts from RemoteConfigManager. An eligible user without a subscription opens
 * items below openTemplateItems and is sent to SubsPromoActivity from there on. An eligible
 * subscriber opens everything. A user who is not eligible also opens everything, but items from
 * freeTemplateItems on are marked premium. Navigation is read from the starting screen's
 * Robolectric shadow, using the helpers shared with TemplatesAndBackgroundsTest.
 */
package com.dorratra.app.logomakers.ui;

import static com.dorratra.app.logomakers.TestSupport.enableClicks;
import static com.dorratra.app.logomakers.TestSupport.waitFor;
import static com.dorratra.app.logomakers.ui.TemplatesAndBackgroundsTest.assertTemplateEditor;
import static com.dorratra.app.logomakers.ui.TemplatesAndBackgroundsTest.fragment;
import static com.dorratra.app.logomakers.ui.TemplatesAndBackgroundsTest.item;
import static com.dorratra.app.logomakers.ui.TemplatesAndBackgroundsTest.list;
import static com.dorratra.app.logomakers.ui.TemplatesAndBackgroundsTest.started;
import static com.dorratra.app.logomakers.ui.TemplatesAndBackgroundsTest.startedForResult;
import static com.dorratra.app.logomakers.ui.TemplatesAndBackgroundsTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.billing.SubYearly04Trial;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.fragment.SeeMoreFragment;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.BackgroundImage;
import com.dorratra.app.model.PosterThumbModel;
import com.dorratra.app.stubs.server.StubServer;
import com.google.gson.Gson;
import com.postermaker.app.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The content gates (free items, paywall, premium flag) that the template and background screens
 * share, each branch through one screen's click handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentGatesTest {

    /**
     * Starts the local poster server and clears recorded purchases, so each test begins without a
     * subscription unless it calls subscribe.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        BillingClient.clearPurchasesForTest();
        enableClicks();
    }

    /** The store reports a subscription and the app's BillingManager, as the paywall's, sees it. */
    private static void subscribe(Activity activity) throws Exception {
        // purchaseTime is the current time and autoRenewing is true. The sku comes from
        // SubYearly04Trial, the same product the paywall sells.
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase("{\"productId\":\"" + SubYearly04Trial.sku()
                + "\",\"purchaseToken\":\"token-1\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"autoRenewing\":true}", "sig"));
        // The BillingManager is created for its effect and not kept. waitFor then polls until
        // SubscriptionManager reports the subscription as active.
        new BillingManager(activity, null, true, false);
        waitFor(() -> SubscriptionManager.getInstance().hasActiveSubscription());
    }

    /**
     * post_id runs 100, 101, and so on, so the thumb at position p has post id 100 + p. The
     * premium test relies on this mapping.
     */
    private static ArrayList<PosterThumbModel> templates(int count) {
        ArrayList<PosterThumbModel> thumbs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            thumbs.add(new Gson().fromJson("{\"post_id\":" + (100 + i) + ",\"post_thumb\":\"\",\"ratio\":\"1:1\"}", PosterThumbModel.class));
        }
        return thumbs;
    }

    /**
     * Drains every start recorded so far and fails on any screen other than PromoActivity.
     */
    private static void assertNoneStarted(ShadowActivity shadow) {
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            assertEquals(PromoActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void eligibleUnsubscribed_firstItemsOpen_laterOnesGoToThePaywall_andOpenAfterPurchase() throws Exception {
        MainContainerActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);
        TemplatesFragment tab = fragment(main, TemplatesFragment.class);
        // No credits: the startup makes the user eligible for the subscription.
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(true);
        // Position open - 1 is the last item let through and position open is the first one gated.
        // With open = 3, for example, position 2 opens the editor and position 3 shows the
        // paywall.
        int open = RemoteConfigManager.openTemplateItems;

        tab.onTemplateSelected(1, 1, open - 1);
        assertTemplateEditor(started(shadow, EditLogoActivity.class), 1, 1, false);

        // The three tap arguments travel to the paywall as extra_int_no_01, 02 and 03, so the tap
        // can be replayed after a purchase.
        tab.onTemplateSelected(2, 1, open);
        Intent paywall = startedForResult(shadow, SubsPromoActivity.class);
        assertNotNull(paywall);
        assertEquals(2, paywall.getIntExtra("extra_int_no_01", -1));
        assertEquals(1, paywall.getIntExtra("extra_int_no_02", -1));
        assertEquals(open, paywall.getIntExtra("extra_int_no_03", -1));
        // SubsPromoActivity is also recorded as a plain start. This call removes it before
        // assertNoneStarted checks what is left; started() fails if it is absent.
        started(shadow, SubsPromoActivity.class);
        assertNoneStarted(shadow);

        // Leaving the paywall opens nothing; a second tap shows it again.
        shadow.receiveResult(paywall, Activity.RESULT_CANCELED, null);
        assertNoneStarted(shadow);
        tab.onTemplateSelected(2, 1, open);
        paywall = startedForResult(shadow, SubsPromoActivity.class);
        assertNotNull(paywall);

        subscribe(main);
        // The result carries the paywall's own extras back. This lets the fragment reopen template
        // 2 of category 1 without a second tap.
        shadow.receiveResult(paywall, Activity.RESULT_OK, new Intent().putExtras(paywall));
        assertTemplateEditor(started(shadow, EditLogoActivity.class), 2, 1, false);
    }

    /**
     * Builds openBackgroundItems + 1 images, so the last one, at position count - 1, lies past the
     * open count. A subscriber still gets it straight back as the screen's result.
     */
    @Test
    public void eligibleSubscribed_everyItemOpensWithoutThePaywall() throws Exception {
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(true);
        ArrayList<BackgroundImage> images = new ArrayList<>();
        int count = RemoteConfigManager.openBackgroundItems + 1;
        for (int i = 0; i < count; i++) {
            images.add(new BackgroundImage(i + 1, "nature/1.png", "nature/1.png", "nature"));
        }
        Intent intent = new Intent().putExtra("extra_background_title", "Nature").putExtra("extra_background_thumbs", images);
        ShowMoreBackgroundsActivity screen = Robolectric.buildActivity(ShowMoreBackgroundsActivity.class, intent).setup().get();
        // The subscription is recorded after the screen and its list are built. The tap below
        // therefore depends on the state read at tap time.
        subscribe(screen);

        RecyclerView list = list(fragment(screen, SeeMoreFragment.class), R.id.see_more_recycler_view);
        item(list, count - 1).findViewById(R.id.select_background_item_card_view).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(count - 1, shadowOf(screen).getResultIntent().getIntExtra("extra_background_position", -1));
        // No paywall or other screen is started; the choice comes back only as the activity
        // result.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * With free + 1 thumbs, the item at free - 1 opens as post 100 + free - 1 without the premium
     * flag. The item at free opens as post 100 + free with extra_is_premium_asset true.
     */
    @Test
    public void notEligible_everythingOpens_butItemsFromTheFreeCountAreFlaggedPremium() throws Exception {
        // Credits left: the startup makes the user not eligible.
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(false);
        int free = RemoteConfigManager.freeTemplateItems;
        Intent intent = new Intent().putExtra("extra_category_id", 1).putExtra("extra_category_title", "Business")
                .putExtra("extra_category_thumbs", templates(free + 1));
        ShowMoreTemplatesActivity screen = Robolectric.buildActivity(ShowMoreTemplatesActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        RecyclerView list = list(fragment(screen, SeeMoreFragment.class), R.id.see_more_recycler_view);

        item(list, free - 1).findViewById(R.id.select_template_item_card_view).performClick();
        assertTemplateEditor(started(shadow, EditLogoActivity.class), 100 + free - 1, 1, false);
        item(list, free).findViewById(R.id.select_template_item_card_view).performClick();
        assertTemplateEditor(started(shadow, EditLogoActivity.class), 100 + free, 1, true);
        // Neither tap started a paywall or any other extra screen.
        assertNull(shadow.getNextStartedActivity());
    }
}
