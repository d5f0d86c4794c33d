/*
 * Runs the app's main screen: a full-screen pager of tabs driven by a bottom tab strip, under a
 * toolbar whose start button opens an options menu and whose end button leads to the subscription
 * or export screen. onCreate sends users who have not accepted the terms to the intro screen and
 * stops there. Otherwise it wires the toolbar and pager, subscribes to four event-bus events,
 * starts services, loads configuration strings from a native library and records screen sizes in
 * static fields. It runs launch tasks only when the camera and storage permissions are granted.
 * Settings and sign-in results return through onActivityResult as request codes 101 and 807.
 */
package com.dorratra.app.logomakers.posterbg;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorratra.app.logomakers.adapter.MainPagerAdapter;
import com.dorratra.app.logomakers.sync.AuthManager;
import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.common.MainBottomTabStrip;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.BackgroundTasks;
import com.dorratra.app.logomakers.helpers.BundleCache;
import com.dorratra.app.logomakers.helpers.DeepLinkHandler;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.dorratra.app.logomakers.helpers.SubscriptionTracker;
import com.dorratra.app.logomakers.helpers.ToastHelper;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.ui.RssActivity;
import com.dorratra.app.logomakers.ui.intro.IntroActivity;
import com.dorratra.app.logomakers.utility.ImageUtils;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;
import timber.log.Timber;

/**
 * The activity is its own listener for popup menu items, bottom tab taps, event-bus events and
 * toolbar buttons, so every UI callback below arrives on this one instance.
 */
public class MainContainerActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener,
        MainBottomTabStrip.Listener,
        EventBus.EventListener,
        DorraTraToolbar.ToolbarButtonListener {

    /**
     * The three views are filled by ButterKnife.bind in onCreate and stay null until then, and
     * again after the bindings are cleared.
     */
    @BindView(R.id.main_container_toolbar)
    DorraTraToolbar toolbar;
    @BindView(R.id.main_container_pager)
    ViewPager mainPager;
    @BindView(R.id.main_container_bottom_tab_strip)
    MainBottomTabStrip bottomTabLayout;

    /**
     * Static and shared across the process, these are set by initScreenMetrics only once onCreate
     * gets past the terms and permission-independent setup; until then they hold Java's default 0.
     */
    public static int screenWidth,screenHeight;

    /**
     * Width divided by height, for example 1080 by 2160 gives 0.5.
     */
    public static float aspectRatio;

    private MainPagerAdapter pagerAdapter;
    /**
     * Holds the BillingManager created in initServices; onResume uses it to query purchases and
     * onDestroy destroys it, and it stays null when onCreate exits early at the terms check.
     */
    private BillingManager adsManager;

    /**
     * When true, showPermissionDialog adds a button that opens the app's system settings page.
     */
    private boolean showSettingsButton = false;
    /**
     * Set only after the Play subscription page is opened from the menu, and consumed by onResume
     * so purchases are queried once on return.
     */
    private boolean pendingSubscriptionReturn;

    static {
        // Loads the native "keys" library when the class is first initialised, before any instance
        // exists; the native getters below throw UnsatisfiedLinkError without it.
        System.loadLibrary("keys");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_container);

        // Binding has to follow setContentView so the views it looks up already exist.
        ButterKnife.bind(this);

        boolean userAgreedToTerms = PreferenceStore.getBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, false);
        // finish and return skip every later step, so no events are registered and adsManager
        // stays null, which is why onDestroy checks it.
        if (!userAgreedToTerms) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.OptionsBlack)
                .setEndButton(ToolbarIcon.PremiumYellow, false);

        // Hide the premium button if already subscribed.
        if (SubscriptionManager.getInstance().isEligible()
                && SubscriptionManager.getInstance().hasActiveSubscription()) {
            // Passing null removes the end button; onEvent repeats the same check so a
            // subscription that starts later also hides it.
            toolbar.setEndButton(null);
        }

        // Init main pager
        initPager();

        // Register for event bus notifications
        EventBus.getInstance().register(this, EventBus.EVENT_SUBSCRIPTION_CHANGED);
        // Each of the four registrations is paired with an unregister in onDestroy, so adding an
        // event here needs a matching line there.
        EventBus.getInstance().register(this, EventBus.EVENT_SELECT_HOME_TAB); // Switch to home tab
        EventBus.getInstance().register(this, EventBus.EVENT_REFRESH_TABS); // Refresh tabs layout
        EventBus.getInstance().register(this, EventBus.EVENT_SHOW_TEMPLATES);

        // Start background services
        initServices(savedInstanceState);

        // The three native strings are Base64-decoded into static AppConfig fields on every
        // create, using the platform default charset for the bytes.
        com.dorratra.app.logomakers.main.AppConfig.baseUrl =  new String(Base64.decode(getNativeKey1(), Base64.DEFAULT));
        com.dorratra.app.logomakers.main.AppConfig.baseBg =  new String(Base64.decode(getNativeKey4(), Base64.DEFAULT));
        com.dorratra.app.logomakers.main.AppConfig.apiKey = new String(Base64.decode(getNativeKey3(), Base64.DEFAULT));

        // The stored base_url defaults to "", so both preferences are written only when none is
        // saved yet. After that, later launches keep the stored values rather than the freshly
        // decoded ones, and apiKey is never persisted here.
        String url = PreferenceStore.getStringOrDefault("base_url", "");

        if (url.equalsIgnoreCase("")){
            Timber.i("is not saved =====");
            PreferenceStore.putString("base_url", com.dorratra.app.logomakers.main.AppConfig.baseUrl);
            PreferenceStore.putString("base_bg", com.dorratra.app.logomakers.main.AppConfig.baseBg);
        }else {
            Timber.i("is saved =====");
        }

        // Runs after the configuration values are set, and before the permission check, so the
        // screen sizes are recorded even when launch tasks are skipped.
        initScreenMetrics();
        SubscriptionManager.getInstance().logActiveSubscription();


        // On Android Marshmallow and later the launch tasks
        // need the runtime permissions
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // If any of the three permissions is missing, onCreate returns here and FileUtils.init
            // is skipped for this create; nothing in onCreate requests them.
            if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                return;
            }
        }

        // Start first run launch tasks
        // but only if permissions are granted
        startLaunchTasks();

    }

    /**
     * Implemented in the native "keys" library loaded above; each returns Base64 text that
     * onCreate decodes.
     */
    public native String getNativeKey1();
    public native String getNativeKey3();
    public native String getNativeKey4();


    @Override
    public void onDestroy() {
        super.onDestroy();

        // These are the same four events registered in onCreate.
        EventBus.getInstance().unregister(this, EventBus.EVENT_SUBSCRIPTION_CHANGED);
        EventBus.getInstance().unregister(this, EventBus.EVENT_SELECT_HOME_TAB);
        EventBus.getInstance().unregister(this, EventBus.EVENT_REFRESH_TABS);
        EventBus.getInstance().unregister(this, EventBus.EVENT_SHOW_TEMPLATES);

        if (adsManager != null) {
            adsManager.destroy();
        }
        // The cache is cleared on every destroy, including one caused by a configuration change.
        BundleCache.getInstance().clear();
    }
    /**
     * Two paths read the default display: getSize fills the static fields, and getMetrics fills
     * AppConfig. displayHeight has 47dp, converted to pixels by AppUtils.dpToPixels, removed from
     * the full height. For example, a 2160-pixel height with a conversion result of 141 gives
     * 2019.
     */
    private void initScreenMetrics(){
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

            // Both operands are cast first because int division would give 0 for any portrait
            // screen.
            aspectRatio = (float)screenWidth/ (float)screenHeight;


            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            com.dorratra.app.logomakers.main.AppConfig.displayWidth =width;


            com.dorratra.app.logomakers.main.AppConfig.displayHeight =height-AppUtils.dpToPixels(this,47);
        }


    }

    // ---------------------------------------------------------------------------------------------
    // App bootstrapping
    // ---------------------------------------------------------------------------------------------

    private void startLaunchTasks() {
        // Reached only from onCreate, and only once all three permissions are granted.
        FileUtils.init();
    }

    public void showPermissionDialog() {
        // Because the dialog is not cancelable, it can only be left through its buttons.
        final Dialog dialog = new Dialog(this,R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setTitle(getString(R.string.dialog_permission_title));
        dialog.setCancelable(false);

        Button ok = (Button)dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK asks for the two storage permissions under request code 100 on Android M and
                // later, and only dismisses on older versions.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
                dialog.dismiss();
            }
        });

        if(showSettingsButton) {
            Button settings = (Button) dialog.findViewById(R.id.settings);
            settings.setVisibility(View.VISIBLE);
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app's system settings page
                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 101 brings control back to onActivityResult, which rechecks the
                    // permissions and shows this dialog again while any is still missing.
                    startActivityForResult(settingsIntent, 101);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Initializes services and, on a fresh create, handles the launch intent.
     */
    private void initServices(Bundle savedInstanceState) {

        // The first entry to the main screen is reported first.
        SubscriptionTracker.reportMainScreenEntered(this);

        // Check if promo codes are available
        if (PromoManager.isPromoEligible()) {
            // Shown before the billing manager is created and before any launch intent is handled.
            PromoManager.showDefaultPromo(this);
        }

        // A new BillingManager is created on every create, including a recreated screen.
        adsManager = new BillingManager(this, null, true, true);

        // Extras are handled before the deep-link handlers. Only a fresh create runs them: a
        // recreated screen handled its intent already. onNewIntent runs handleIntentLink alone.
        if (savedInstanceState == null) {
            handleIntent(getIntent());

            DeepLinkHandler.handleLaunchLink(this, getIntent());
            DeepLinkHandler.handleIntentLink(this, getIntent());
        }

        // Startup tasks run on every create, whether fresh or recreated.
        BackgroundTasks.getInstance().runStartupTasks();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // This intent is handled directly, because getIntent() still returns the launch intent
        // unless setIntent is called; the launch-link handler is not run again here.
        handleIntent(intent);
        DeepLinkHandler.handleIntentLink(this, intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The null check guards only the logging.
            Timber.i("handleIntentExtras intent: %s", intent.toString());
            Timber.i("handleIntentExtras getAction: %s", intent.getAction());
            Timber.i("handleIntentExtras getData: %s", intent.getData());
            Timber.i("handleIntentExtras getType: %s", intent.getType());
        }
        // An intent relaunched from recents carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; returning
        // here keeps its old push extras from opening the subscription screen again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        if (intent.getExtras() != null) {
            handleIntentExtras(intent.getExtras());
        }
    }

    private void handleIntentExtras(Bundle extras) {
        for (String key : extras.keySet()) {
            // Logs every extra key and value before any of them is acted on.
            Timber.i("handleIntentExtrasWithoutAction Key: %s Value: %s", key, extras.get(key));
        }

        // The push action runs whenever the "push_local" key is present, whatever its value.
        if (extras.containsKey("push_local")) {
            handlePushAction(extras);
        }
    }

    private void handlePushAction(Bundle pushNitroBundle) {
        // Opens the subscription promo only when action_show equals "subs_screen", ignoring case;
        // any other value, or a missing one, does nothing.
        if (pushNitroBundle.containsKey("action_show") && "subs_screen".equalsIgnoreCase(pushNitroBundle.getString("action_show"))) {
            startActivity(new Intent(this, SubsPromoActivity.class));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Application exit logic
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // super is never called, so Back always goes through the exit dialog; only its confirm
        // button finishes the activity.
        showExitDialog();
    }


    /**
     * Shows an exit confirmation dialog.
     */
    public void showExitDialog() {
        final Dialog exitDialog = AppUtils.showConfirmDialog(this,
                R.string.dialog_confirm_exit_app_title,
                R.string.dialog_confirm_exit_app_msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainContainerActivity.this.finish();
                    }
                },
                null);

        exitDialog.show();
    }

    // ---------------------------------------------------------------------------------------------
    // Events handling
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Code 101 is the settings page opened from the permission dialog. Before Android M this
        // branch is skipped, and 101 simply matches nothing below.
        if (request == 101 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                showPermissionDialog();
            }


            // Returning here stops the settings result from reaching the sign-in branch.
            return;
        }
        // Code 807 is the one passed to startLoginFlow from the menu. A non-OK result with no
        // IdpResponse in the data shows no dialog at all.
        if (request == 807) {
            if (result == Activity.RESULT_OK) {
                // The first sync starts before the success dialog is shown.
                AuthManager.initialSync(null);

                Dialog okDialog = AppUtils.showInfoDialog(this,
                        R.string.dialog_info_sign_in_success_title,
                        R.string.dialog_info_sign_in_success_msg,
                        null);
                okDialog.show();
            } else if (IdpResponse.fromResultIntent(data) != null) {
                Dialog failureDialog = AppUtils.showInfoDialog(this,
                        R.string.dialog_info_sign_in_failed_title,
                        R.string.dialog_info_sign_in_failed_msg,
                        null);
                failureDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Query purchases in case a
        // subscription has been purchased.
        if (pendingSubscriptionReturn) {
            if (adsManager != null) {
                adsManager.queryPurchases2();
                pendingSubscriptionReturn = false;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Toolbar & bottom bar button handling
    // ---------------------------------------------------------------------------------------------

    /**
     * Initializes the application main pager.
     */
    private void initPager() {
        // Giving the pager to the tab strip ties tab positions to page indices, which setPage
        // relies on as 0, 1 and 2.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        mainPager.setAdapter(pagerAdapter);
        bottomTabLayout.setViewPager(mainPager);

        bottomTabLayout.setListener(this);
    }

    /**
     * Opens the export screen.
     */
    private void openExport() {
        // Subscription-eligible users get the promo screen instead of export; everyone else opens
        // export with extra_source 3.
        if (SubscriptionManager.getInstance().isEligible()) {
            openSubscriptionPromo();
        } else {
            Intent exportIntent = new Intent(this, ExportActivity.class);
            exportIntent.putExtra("extra_source", 3);
            startActivity(exportIntent,
                    ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        }
    }


    /**
     * Builds and shows the options popup menu.
     *
     * @param view Anchor view.
     */
    private void showPopupMenu(View view) {
        // The menu is rebuilt on each open, so its items reflect the subscription and sign-in
        // state at that moment.
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        popup.setOnMenuItemClickListener(this);

        Menu menu = popup.getMenu();
        if (SubscriptionManager.getInstance().isEligible()) {
            // Eligible users lose the credits item, and those with an active subscription see the
            // subscribe item retitled; non-eligible users lose the subscribe item instead.
            menu.removeItem(R.id.action_get_credits);

            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                MenuItem subscriptionItem = menu.findItem(R.id.action_subscribe);
                if (subscriptionItem != null) {
                    subscriptionItem.setTitle(R.string.action_subscription);
                }
            }
        } else {
            menu.removeItem(R.id.action_subscribe);
        }
        // Sign-out stays only when signed in, and the sign-in item ends up removed on both
        // branches.
        if (AuthManager.isSignedIn()) {
            menu.removeItem(R.id.action_sign_in);
        } else {
            menu.removeItem(R.id.action_sign_out);
        }

        // Sign in option is hidden for now.
        menu.removeItem(R.id.action_sign_in);

        Timber.i("showPopupMenu");
        // MenuPopupHelper is used so item icons are forced to show; the cast assumes the androidx
        // PopupMenu's menu is a MenuBuilder.
        MenuPopupHelper helper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), view);
        helper.setForceShowIcon(true);
        helper.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int menuId = item.getItemId();

        // Every handled id returns true to consume the click, and unknown ids fall through to
        // return false.
        if (menuId == R.id.action_share) {
            AnalyticsReporter.newEventBuilder(this).setEventName(AnalyticsReporter.EventName.ShareApp).send();
            AppUtils.shareApp(this);
            return true;
        } else if (menuId == R.id.action_rate) {
            AppUtils.openAppStoreLink(this);
            return true;
        } else if (menuId == R.id.action_contact_us) {
            AppUtils.sendEmailToDeveloper(this);
            return true;
        } else if (menuId == R.id.action_subscribe) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                try {
                    // The Play link is formatted from a string resource with the active SKU and
                    // the package name. If no app can open it, the toast is shown and
                    // pendingSubscriptionReturn stays false.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.subs_link_google_play,
                                    SubscriptionManager.getInstance().getActiveSubscriptionSku(),
                                    "com.postermaker.app"))));

                    // Flag that we started external activity from here
                    // In case we return we will need to query purchases
                    pendingSubscriptionReturn = true;
                } catch (ActivityNotFoundException e) {
                    Timber.e(e, "Failed to open Google Play app");
                    ToastHelper.showToast(this, R.string.general_error_occurred);
                }
            } else {
                // Without an active subscription the item opens the promo screen instead, with
                // extra_source 3.
                Intent exportIntent = new Intent(this, SubsPromoActivity.class);
                exportIntent.putExtra("extra_source", 3);
                startActivity(exportIntent,
                        ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            }
            return true;
        } else if (menuId == R.id.action_get_credits) {
            // Reached only for users who are not subscription-eligible, since showPopupMenu
            // removes this item otherwise.
            Intent exportIntent = new Intent(this, ExportActivity.class);
            exportIntent.putExtra("extra_source", 3);
            startActivity(exportIntent,
                    ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            return true;
        } else if (menuId == R.id.action_sign_in) {
            // The result comes back to onActivityResult under code 807.
            AppUtils.startLoginFlow(this, 807);
            return true;
        } else if (menuId == R.id.action_sign_out) {
            signOut();
            return true;
        }


        return false;
    }

    private void signOut() {
        // Sign-out completes asynchronously, and the listener then reports the outcome; local
        // credits are reset only on success.
        AuthUI.getInstance().signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            UserCredits.resetUserCredits();

                            Dialog successDialog = AppUtils.showInfoDialog(MainContainerActivity.this,
                                    R.string.dialog_info_sign_out_success_title,
                                    R.string.dialog_info_sign_out_success_msg,
                                    null);
                            successDialog.show();
                        } else {
                            Dialog failedDialog = AppUtils.showInfoDialog(MainContainerActivity.this,
                                    R.string.dialog_info_sign_out_failed_title,
                                    R.string.dialog_info_sign_out_failed_msg,
                                    null);
                            failedDialog.show();
                        }
                    }
                });
    }

    /**
     * Opens the subscription page.
     */
    public void openSubscriptionPromo() {
        Intent promoIntent = new Intent(this, SubsPromoActivity.class);
        startActivity(promoIntent,
                ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    /**
     * Handles clicks on the toolbar buttons.
     *
     * @param sender Source element.
     * @param slot   Used for distinguishing the toolbar button.
     */
    @Override
    public void onButtonClick(View sender, DorraTraToolbar.ToolbarButtonSlot slot) {
        // Start opens the options menu and End goes through openExport; once the end button is
        // removed for subscribers, no End click can arrive.
        switch (slot) {
            case Start:
                showPopupMenu(sender);
                break;
            case End:
                openExport();
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Navigation, tab handling
    // ---------------------------------------------------------------------------------------------


    /**
     * Main navigation tabs
     */

    @Override
    public void onTemplatesSelected() {
        // Pages 0 to 2 are templates, create and drafts; the watermark and grow tabs open other
        // screens without changing the page.
        setPage(0);
    }

    @Override
    public void onCreateSelected() {
        setPage(1);
    }

    @Override
    public void onDraftsSelected() {
        setPage(2);
    }

    @Override
    public void onWatermarkSelected() {
          AppUtils.openSaltWatermarkApp(this);
    }

    @Override
    public void onGrowSelected() {

        startActivity(new Intent(this, RssActivity.class));
    }

    /**
     * Sets the current pager active page and the tab strip's selected button.
     *
     * @param index Page index.
     */
    private void setPage(int index) {
        // Paging is done in code, so the strip is also told the index to keep its highlighted
        // button in step.
        mainPager.setCurrentItem(index, true);
        bottomTabLayout.setSelected(index);
    }

    @Override
    public void onEvent(int id, Object... args) {
        // The premium button is only ever removed here and never restored, so a subscription
        // ending while the screen is open leaves it hidden.
        Timber.i("onObserverChange id %d", id);
        if (id == EventBus.EVENT_SUBSCRIPTION_CHANGED) {
            // Hide the premium button if already subscribed.
            if (SubscriptionManager.getInstance().isEligible()
                    && SubscriptionManager.getInstance().hasActiveSubscription()) {
                toolbar.setEndButton(null);
            }
        } else if (id == EventBus.EVENT_SHOW_TEMPLATES) {
            onTemplatesSelected();
        } else if (id == EventBus.EVENT_SELECT_HOME_TAB) {
            selectHomeTab();
        } else if (id == EventBus.EVENT_REFRESH_TABS) {
            // A tab refresh only updates the grow tab's indicator.
            bottomTabLayout.updateGrowIndicator();
        }
    }

    /**
     * The home tab is the templates page, index 0.
     */
    private void selectHomeTab() {
        onTemplatesSelected();
    }
}
