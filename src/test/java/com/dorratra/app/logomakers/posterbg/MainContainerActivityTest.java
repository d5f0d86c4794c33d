/*
 * Robolectric tests of the main container activity and the screens around it. They cover the first
 * run from launcher through intro and offer, tab switching, the pushed paywall and deep links, the
 * exit confirmation, the options menu in both modes, tab state across recreation, the watermark
 * tab and a promo closed at once. The stub server is started once for the class. Each test clears
 * recorded purchases and signs out of Firebase, so account state does not carry over between
 * tests. The helpers build on one another: openMain sets the flags that keep the main screen from
 * redirecting, openMenu finds the popup's list in the newest window, and clickMenuItem picks an
 * entry by its title.
 */
package com.dorratra.app.logomakers.posterbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.TestSupport;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.helpers.BackgroundTasks;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.ui.PromoActivity;
import com.dorratra.app.logomakers.ui.intro.IntroActivity;
import com.dorratra.app.stubs.server.StubServer;
import com.google.firebase.auth.FirebaseAuth;
import com.postermaker.app.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * The first run (the launcher sends to the intro, agreeing to the terms leads to the main screen),
 * the main hub (tabs, the push to the paywall, links, the exit confirmation), the options menu
 * (in credit and in subscription mode) and the Watermark tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainContainerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before all tests of the class, which share the running server.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @Before
    public void setUp() {
        BillingClient.clearPurchasesForTest();
        // Signing out keeps a user created in one test from changing the menu of the next.
        FirebaseAuth.getInstance().signOut();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen of a user who has agreed to the terms and seen the start promo. */
    private static ActivityController<MainContainerActivity> openMain(Intent intent) {
        // Without the terms flag the launcher sends the user to the intro, as the first-run test
        // shows; the promo flag keeps the start promo from opening.
        PreferenceStore.putBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, true);
        PreferenceStore.putBooleanByRes(R.string.pref_user_saw_new_logo_promo, true);
        ActivityController<MainContainerActivity> controller =
                Robolectric.buildActivity(MainContainerActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started or the intent has no component, so an implicit
        // intent reads as null instead of throwing.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** Opens the options menu from the toolbar and returns the list that it shows. */
    private static ListView openMenu(Activity activity) {
        click(activity, R.id.toolbar_start_action_btn);
        // The menu is a popup in its own window, so the newest view added to the window manager is
        // searched for its list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        assertNotNull("the options menu shows", list);
        return list;
    }

    /**
     * Depth-first search that returns the first ListView it finds, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String menuTitles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles are joined with a trailing bar, for example A|B|, and the tests check them
            // with contains.
            titles.append(list.getAdapter().getItem(i)).append('|');
        }
        return titles.toString();
    }

    private static void clickMenuItem(Activity activity, String title) {
        ListView list = openMenu(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf matches each item by its toString, which is the same text that
            // menuTitles lists.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // performItemClick at the matched position fires the menu's item listener as a tap
                // would.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no entry matched; the message lists what the menu held.
        throw new AssertionError(title + " is not in the menu " + menuTitles(list));
    }

    @Test
    public void firstRunShowsIntroAndAgreeingToTermsOpensMainScreen() throws Exception {
        // The startup queue's thread may not outlive an earlier test: start from a new queue.
        Field queue = BackgroundTasks.class.getDeclaredField("instance");
        // Setting the static instance field to null makes the next use create a fresh queue with a
        // new thread.
        queue.setAccessible(true);
        queue.set(null, null);
        Activity launcher = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // With no terms agreement, the launcher finishes and starts the intro.
        assertTrue(launcher.isFinishing());
        Intent toIntro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), toIntro.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, toIntro).setup().get();
        // The intro's startup tasks find no credits, so the new user is eligible for the offer.
        for (int i = 0; i < 600 && !SubscriptionManager.getInstance().isEligible(); i++) {
            // Waits at most 600 × 100 ms, which is 60 seconds, for the background startup tasks to
            // mark the user eligible, because the offer after the intro depends on it.
            Thread.sleep(100);
        }
        for (int i = 0; i < 4; i++) {
            // Four taps on next move through the intro's slides to the get-started button.
            click(intro, R.id.intro_sliding_progress_next_btn);
        }
        click(intro, R.id.intro_get_started_btn);
        assertTrue(PreferenceStore.getBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, false));

        ShadowActivity.IntentForResult toPromo = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(SubsPromoActivity.class.getName(), toPromo.intent.getComponent().getClassName());
        // The offer is started for a result with request code 801, so the intro can react to how
        // the offer was left.
        assertEquals(801, toPromo.requestCode);
        // Leaving the offer unpaid still goes on to the main screen.
        shadowOf(intro).receiveResult(toPromo.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result finishes the intro and starts the main screen.
        assertTrue(intro.isFinishing());
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), toMain.getComponent().getClassName());

        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, toMain).setup().get();
        idle();
        assertFalse(main.isFinishing());
        // The pager has three pages, one for each of the templates, create and drafts tabs, at
        // positions 0, 1 and 2.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_container_pager)).getAdapter().getCount());
    }

    @Test
    public void mainHubSwitchesTabsOpensPushedPaywallFollowsLinksAndConfirmsExit() {
        // A local push with action_show set to subs_screen makes the main screen open the paywall
        // at once.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainContainerActivity.class)
                .putExtra("push_local", true).putExtra("action_show", "subs_screen");
        ActivityController<MainContainerActivity> controller = openMain(push);
        MainContainerActivity main = controller.get();
        assertEquals(SubsPromoActivity.class.getName(), startedClass(main));

        ViewPager pager = main.findViewById(R.id.main_container_pager);
        click(main, R.id.bottom_tab_create_btn);
        // create maps to page 1 and drafts to page 2.
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.bottom_tab_drafts_btn);
        assertEquals(2, pager.getCurrentItem());

        // A link to a template category stores it and shows the templates.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/templates?category=Sports")));
        idle();
        assertEquals(0, pager.getCurrentItem());
        TextView templates = main.findViewById(R.id.bottom_tab_templates_btn).findViewById(R.id.edit_bottom_tab_text);
        // The templates label turns bold as the selected tab.
        assertEquals(Typeface.BOLD, templates.getTypeface().getStyle());
        assertEquals("Sports", PreferenceStore.getStringByRes(R.string.pref_dynamic_link_show_category));

        // Back does not finish the activity directly; it shows a confirm dialog, and only that
        // dialog's positive button finishes the activity.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_confirm_exit_app_title),
                ((TextView) exit.findViewById(R.id.dialog_confirm_title_text_view)).getText().toString());
        exit.findViewById(R.id.dialog_confirm_btn_positive).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsMenuInCreditModeSharesGetsCreditsAndSignsOut() throws Exception {
        // Credits plus a signed-in account put the menu in credit mode with sign-out instead of
        // sign-in; the idle lets the account creation complete.
        UserCredits.addUserCredits(3);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("user@example.com", "secret1");
        idle();
        MainContainerActivity main = openMain(null).get();

        String titles = menuTitles(openMenu(main));
        assertTrue(titles, titles.contains(main.getString(R.string.layout_menu_get_credits)));
        assertFalse(titles, titles.contains(main.getString(R.string.layout_menu_subscribe)));
        assertFalse(titles, titles.contains(main.getString(R.string.layout_menu_sign_in)));

        clickMenuItem(main, main.getString(R.string.layout_menu_share));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        clickMenuItem(main, main.getString(R.string.layout_menu_rate));
        // Rate opens the app's own store page.
        assertEquals("market://details?id=com.postermaker.app",
                shadowOf(main).getNextStartedActivity().getDataString());

        // The mail to the developer is built on a thread of its own.
        clickMenuItem(main, main.getString(R.string.layout_menu_contact_us));
        Intent mail = null;
        // Polls up to 100 × 50 ms, which is 5 seconds, for the chooser that the other thread
        // starts.
        for (int i = 0; i < 100 && mail == null; i++) {
            Thread.sleep(50);
            mail = shadowOf(main).getNextStartedActivity();
        }
        Intent mailTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mailTo.getAction());
        assertEquals("mailto", mailTo.getData().getScheme());
        // With no app to take the mail, a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickMenuItem(main, main.getString(R.string.layout_menu_contact_us));
        TestSupport.waitFor(() -> main.getString(R.string.menu_email_toast_could_not_open_email_app)
                .equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        clickMenuItem(main, main.getString(R.string.layout_menu_get_credits));
        Intent credits = shadowOf(main).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), credits.getComponent().getClassName());
        // The menu passes source 3 to the export screen; the default 0 would mean the extra is
        // missing.
        assertEquals(3, credits.getIntExtra("extra_source", 0));

        clickMenuItem(main, main.getString(R.string.layout_menu_sign_out));
        // Signing out clears the Firebase user and the local credits, and then shows a success
        // dialog.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(0, UserCredits.getUserCredits());
        assertEquals(main.getString(R.string.dialog_info_sign_out_success_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_title_text_view)).getText().toString());
    }

    @Test
    public void optionsMenuInSubscriptionModeOpensPaywallOrManagesTheSubscription() throws Exception {
        // Eligibility for the experiment switches the menu to subscription mode: it has no
        // get-credits entry, and subscribe opens the paywall.
        SubscriptionManager.getInstance().setEligibleForSubsExperiment(true);
        MainContainerActivity main = openMain(null).get();
        String titles = menuTitles(openMenu(main));
        assertFalse(titles, titles.contains(main.getString(R.string.layout_menu_get_credits)));
        clickMenuItem(main, main.getString(R.string.layout_menu_subscribe));
        assertEquals(SubsPromoActivity.class.getName(), startedClass(main));

        // A subscription that the store reports: the menu manages it in the store.
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"logo.maker.sub.yearly.04.trial.3\",\"purchaseToken\":\"token-sub\",\"autoRenewing\":true}", "sig"));
        // A new main screen is opened so that its menu is built with the recorded subscription.
        main = openMain(null).get();
        assertTrue(SubscriptionManager.getInstance().hasActiveSubscription());
        clickMenuItem(main, main.getString(R.string.action_subscription));
        // Managing the subscription opens the store's subscriptions page, with the product and the
        // package as query parameters.
        assertEquals("https://example.com/store/account/subscriptions?sku=logo.maker.sub.yearly.04.trial.3&package=com.postermaker.app",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void tabStripKeepsTheSelectedTabOnRecreationAndToolbarHidesItsMiddleButton() {
        ActivityController<MainContainerActivity> controller = openMain(null);
        // The toolbar has a start button and no title or middle button.
        assertEquals(View.GONE, controller.get().findViewById(R.id.toolbar_middle_action_image_view).getVisibility());
        click(controller.get(), R.id.bottom_tab_drafts_btn);
        // Recreation rebuilds the views; the drafts label is still bold afterwards, which shows
        // the selection was restored.
        controller.recreate();
        idle();
        TextView drafts = controller.get().findViewById(R.id.bottom_tab_drafts_btn).findViewById(R.id.edit_bottom_tab_text);
        assertEquals(Typeface.BOLD, drafts.getTypeface().getStyle());
    }

    private static IntentFilter launcherFilter() {
        // A main-action, launcher-category filter, so that the watermark app registered below has
        // a launchable entry activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test
    public void watermarkTabOpensSaltAppOrPromoWhoseStartButtonOpensTheStore() {
        MainContainerActivity main = openMain(null).get();
        click(main, R.id.bottom_tab_watermark_btn);
        Intent toPromo = shadowOf(main).getNextStartedActivity();
        // Without the watermark app installed, the tab opens PromoActivity instead.
        assertEquals(PromoActivity.class.getName(), toPromo.getComponent().getClassName());

        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, toPromo).setup().get();
        click(promo, R.id.promo_watermark_positive_btn);
        assertEquals("market://details?id=com.saltwatermark.app",
                shadowOf(promo).getNextStartedActivity().getDataString());
        assertTrue(promo.isFinishing());

        // With the Salt app installed, the tab opens it.
        ComponentName salt = new ComponentName("com.saltwatermark.app", "com.saltwatermark.app.Main");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        // Registering the activity with a launcher filter makes the watermark app appear
        // installed, so the same tab now starts it directly.
        packages.addActivityIfNotPresent(salt);
        packages.addIntentFilterForActivity(salt, launcherFilter());
        click(main, R.id.bottom_tab_watermark_btn);
        assertEquals(salt, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void newLogoPromoClosedAtOnceLeavesNoCrashBehind() {
        // As PromoManager opens the start promo.
        Intent toPromo = new Intent(RuntimeEnvironment.getApplication(), PromoActivity.class)
                .putExtra("extra_screen_type", PromoActivity.ScreenType.DorraTraNewIcon.ordinal());
        ActivityController<PromoActivity> promo = Robolectric.buildActivity(PromoActivity.class, toPromo).setup();
        click(promo.get(), R.id.promo_new_logo_positive_btn);
        assertTrue(promo.get().isFinishing());
        // The promo is taken through the rest of its lifecycle before the clock is advanced.
        promo.pause().stop().destroy();
        // The flip animation's timer fires after the promo has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
