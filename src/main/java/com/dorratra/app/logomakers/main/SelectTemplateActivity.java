/*
 * Lets the user pick a logo or banner template and routes that pick to the editor or to the
 * subscription offer. It first fetches a key from the server, then uses the key to fetch poster
 * categories, which are filtered, renamed and passed to the logo fragment. Picks from the
 * fragments arrive through the listener callbacks and all end in openTemplate. For locked items
 * without a subscription, that opens SubsPromoActivity instead of the editor. Its successful
 * result comes back through onActivityResult, which unlocks the visible lists and replays the same
 * pick. The export button goes through a similar subscription check before export opens.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.adapter.OnPositionChangeListener;
import com.dorratra.app.logomakers.adapter.SeeMoreTemplateListAdapter;
import com.dorratra.app.logomakers.adapter.TemplateListener;
import com.dorratra.app.logomakers.network.PosterApi;
import com.dorratra.app.logomakers.network.RetrofitClient;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.fragment.SeeMoreFragment;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.logomakers.ui.SelectBannerFragment;
import com.dorratra.app.logomakers.ui.SelectLogoFragment;
import com.dorratra.app.logomakers.ui.TemplateActionListener;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.model.PosterDataList;
import com.dorratra.app.model.PosterKey;
import com.dorratra.app.model.PosterThumbModel;
import com.dorratra.app.model.PosterWithList;
import com.postermaker.app.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class SelectTemplateActivity extends AppCompatActivity
        implements TemplateListener, OnPositionChangeListener, TemplateActionListener,
        DorraTraToolbar.ToolbarButtonListener {

    @BindView(R.id.select_template_toolbar) DorraTraToolbar toolbar;

    /**
     * Hidden until filterCategories finds a post or story category; each button becomes visible
     * only when its own category arrives.
     */
    @BindView(R.id.select_template_banners_btns_layout) LinearLayout bannerBtnsLayout;
    @BindView(R.id.select_template_banner_post_btn) FrameLayout postBtn;
    @BindView(R.id.select_template_banner_story_btn) FrameLayout storyBtn;

    SelectLogoFragment logoFragment;

    /**
     * Sent as the paging offset of the poster request; nothing in this class changes it, so each
     * load asks with 0.
     */
    int pageOffset = 0;

    /**
     * Display categories left after filtering; handed to the logo fragment and searched by
     * logTemplateClick to find a category's server name.
     */
    ArrayList<PosterDataList> categoryList = new ArrayList<>();

    /**
     * Banner categories kept out of the list and opened from the two buttons; both stay null until
     * the poster response is handled, which openBanners checks.
     */
    PosterDataList postCategoryPoster;
    PosterDataList storyCategoryPoster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_template);
        ButterKnife.bind(this);

        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setEndButton(ToolbarIcon.PremiumYellow)
                .setTitleRes(R.string.select_template_title);
        // The premium button goes away only when the user is both eligible for the offer and
        // already subscribed.
        boolean showIAP = SubscriptionManager.getInstance().isEligible()
                && SubscriptionManager.getInstance().hasActiveSubscription();
        if (showIAP) {
            toolbar.setEndButton(null);
        }

        // After recreation the fragment manager restores the fragment, so a new one is only made
        // on first launch; the restored one is looked up by its tag and gets the callback again.
        if (savedInstanceState == null) {
            logoFragment = SelectLogoFragment.newInstance();
            logoFragment.setCallback(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.select_template_logo_container, logoFragment, SelectLogoFragment.class.getSimpleName());
            transaction.commit();
        } else {
            logoFragment = (SelectLogoFragment) getSupportFragmentManager().findFragmentByTag(SelectLogoFragment.class.getSimpleName());
            logoFragment.setCallback(this);
        }

        // Starts the two-step network load; its callbacks run later, after onCreate has returned.
        loadPosterKey();

        Timber.i("isActiveSubscription %s", SubscriptionManager.getInstance().hasActiveSubscription());
    }

    /**
     * Builds the display list in the order of the server array, not the order of the response;
     * posters matching no server category are dropped. For example, with server names [A, B] and
     * posters named [b, x, a], the result is [a, b], renamed to titles 0 and 1, and x is left out.
     */
    private void filterCategories(ArrayList<PosterDataList> posterList) {
        String serverCategories[] = getResources().getStringArray(R.array.category_server_array);
        String categories[] = getResources().getStringArray(R.array.category_title_array);

        ArrayList<PosterDataList> templateList = new ArrayList<>();

        int i;
        for (i = 0; i < serverCategories.length; i++) {

            String serverCategory = serverCategories[i];

            for (int j = 0; j < posterList.size(); j++) {
                // Quick length test before the case-insensitive compare, since names of different
                // length can't be equal.
                if (serverCategory.length() == posterList.get(j).getPosterCategoryName().length()) {
                    if (serverCategory.equalsIgnoreCase(posterList.get(j).getPosterCategoryName())) {

                        // Post and story categories become the banner buttons and are not added to
                        // the template list.
                        if (serverCategory.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_post))) {
                            Timber.i("category post");
                            // Renamed to the title at the same index, so the two string arrays
                            // must stay equal in length and order; the raw name was already saved
                            // in categoryServerName.
                            posterList.get(j).setPosterCategoryName(categories[i]);
                            postCategoryPoster = posterList.get(j);
                            bannerBtnsLayout.setVisibility(View.VISIBLE);
                            postBtn.setVisibility(View.VISIBLE);
                        } else if (serverCategory.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_story))) {
                            Timber.i("category story");
                            posterList.get(j).setPosterCategoryName(categories[i]);
                            storyCategoryPoster = posterList.get(j);
                            bannerBtnsLayout.setVisibility(View.VISIBLE);
                            storyBtn.setVisibility(View.VISIBLE);
                        } else {
                            posterList.get(j).setPosterCategoryName(categories[i]);
                            templateList.add(posterList.get(j));
                        }
                        // Only the first poster matching this server category is used; a later
                        // duplicate is skipped.
                        break;
                    }
                }
            }
        }

        categoryList.clear();
        categoryList = templateList;
    }

    /**
     * Runs inside the Retrofit callback, which on Android is delivered on the main thread, so
     * filterCategories may change views.
     */
    private void onPostersLoaded(ArrayList<PosterDataList> posterList) {
        filterCategories(posterList);
        if (logoFragment != null) {
            logoFragment.updateCategories(categoryList);
        }
    }

    //api key from server
    public void loadPosterKey() {

        // Step one: asks the stored base URL for a key with the fixed argument 1; a successful
        // reply passes the key to loadPosters.
        Call<PosterKey> call = RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", ""))
                .create(PosterApi.class)
                .getAppsKey(1);
        call.enqueue(new Callback<PosterKey>() {
            @Override
            public void onResponse(Call<PosterKey> call, Response<PosterKey> response) {
                // A missing body makes getKey throw; the exception is only logged, and no poster
                // load follows.
                try {
                    String key = response.body().getKey();
                    loadPosters(key);
                } catch (Exception e) {
                    Timber.e(e, "getPosKeyAndCall");
                }
            }

            @Override
            public void onFailure(Call<PosterKey> call, Throwable t) {
                Timber.e(t, "getPosKeyAndCall onFailure");
            }
        });
    }

    //get poster data
    public void loadPosters(String key) {

        // Step two: fetches the categories using the key and pageOffset.
        Call<PosterWithList> call = RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", ""))
                .create(PosterApi.class)
                .getSwiperCat(key, 1, pageOffset, "0");
        call.enqueue(new Callback<PosterWithList>() {
            @Override
            public void onResponse(Call<PosterWithList> call, Response<PosterWithList> response) {
                try {

                    // Copied into a new list that filterCategories may rename in place; a null
                    // body or data list throws and is logged below.
                    ArrayList<PosterDataList> posterList = new ArrayList<>(response.body().getData());

                    // Saves the raw server name before filterCategories overwrites the display
                    // name, so analytics can still report the server's name.
                    for (int i = 0; i < posterList.size(); i++) {
                        posterList.get(i).setCategoryServerName(posterList.get(i).getPosterCategoryName());
                    }

                    onPostersLoaded(posterList);

                } catch (Exception e) {
                    Timber.e(e, "getPosterList");
                }
            }

            @Override
            public void onFailure(Call<PosterWithList> call, Throwable t) {
                Timber.e(t, "getPosterList onFailure");
            }
        });
    }

    @OnClick(R.id.select_template_banner_story_btn)
    public void onBannerStoryClick() {
        openBanners(storyCategoryPoster);
    }

    @OnClick(R.id.select_template_banner_post_btn)
    public void onBannerPostClick() {
        openBanners(postCategoryPoster);
    }

    /** Shows the category's banners in TestActivity; before the list has loaded there is none. */
    private void openBanners(PosterDataList categoryPoster) {
        if (categoryPoster != null) {
            startActivity(new Intent(this, TestActivity.class).putExtra("extra_poster_data_list", categoryPoster));
        }
    }

    @Override
    public void onBannerTemplateClicked(int position, int categoryId, int bannerType) {
        // Goes straight to openTemplate; the log line runs after the editor or promo has already
        // been started.
        openTemplate(position, categoryId, bannerType);
        Timber.i("onBannerTemplateClicked Category: %s    , position: %s", categoryId, position);
    }

    @Override
    public void onShowMoreTemplateClicked(int position, int categoryId, int positionID) {
        openTemplate(position, categoryId, positionID);
        Timber.i("onShowMoreTemplateClicked Category: %s    , position: %s", categoryId, position);
    }

    /**
     * @param templatesList The list of all templates
     * @param catId         Position or Category ID of the selected template
     */
    @Override
    public void onTemplatesPreview(ArrayList<PosterThumbModel> templatesList, int catId, String catName, float x, float y) {
        // Puts the see-more list on top of the current screen; a null list does nothing.
        if (templatesList != null) {
            SeeMoreFragment seeMoreFragment = SeeMoreFragment.asFragment(new SeeMoreFragment());
            seeMoreFragment.setAdapter(new SeeMoreTemplateListAdapter(this, catId, templatesList));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Enter and exit animations for the add, then enter and exit for popping it off the
            // back stack.
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            transaction.add(R.id.select_template_container, seeMoreFragment, SeeMoreFragment.class.getSimpleName());
            // On the back stack, so Back removes this fragment instead of closing the activity;
            // its tag is also what onActivityResult looks up.
            transaction.addToBackStack(SeeMoreFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    private void openEditor(int pos_id, int cat_id, boolean premium) {
        // A negative id opens nothing, such as the -1 values that openExport sends through the
        // promo and that come back in its result.
        if (pos_id >= 0 && cat_id >= 0) {
            logTemplateClick(cat_id);
            Intent intent = new Intent(SelectTemplateActivity.this, EditLogoActivity.class);
            intent.putExtra("pos_id", pos_id);
            intent.putExtra("cat_id", cat_id);
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("Temp_Type", "MY_TEMP");
            // True when the item is past the free limit for users not eligible for the offer.
            intent.putExtra("extra_is_premium_asset", premium);
            startActivity(intent);
        }
    }

    /**
     * Compares cat_id as text with each category id, so 7 matches "7", and reports that category's
     * saved server name. No match or an empty name sends no event, and any error is only logged.
     */
    private void logTemplateClick(int cat_id) {
        try {
            if (categoryList != null) {
                String strCategory = null;
                String str = String.valueOf(cat_id);
                for (int i = 0; i < categoryList.size(); i++) {
                    if (str.equalsIgnoreCase(categoryList.get(i).getPosterCategoryId())) {
                        strCategory = categoryList.get(i).getCategoryServerName();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(strCategory)) {
                    Timber.i("onTemplateClickedAnalytics logging: %s", strCategory);
                    AnalyticsReporter.newEventBuilder(this)
                            .setEventName(AnalyticsReporter.EventName.TemplateClicked)
                            .putString(AnalyticsReporter.EventParam.Category, strCategory)
                            .send();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Analytics event failed");
        }
    }

    private void openExport() {
        // Eligible users get the promo with -1 for all three values, so a successful purchase
        // replays a pick that openEditor ignores; everyone else goes straight to export.
        boolean showIAP = SubscriptionManager.getInstance().isEligible();
        if (showIAP) {
            openSubsPromo(-1, -1, -1);
        } else {
            Intent intent = new Intent(SelectTemplateActivity.this, ExportActivity.class);
            intent.putExtra("extra_source", 3);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public void onExportRequested() {
        // Subscribers are sent to the watermark app through AppUtils; everyone else takes the
        // openExport path.
        if (SubscriptionManager.getInstance().hasActiveSubscription()) {
            AppUtils.openSaltWatermarkApp(this);
        } else {
            openExport();
        }
    }

    @Override
    public void onTemplateSelected(int categoryID, int bannerType, int position) {
        // Values are passed on in order: the first becomes openTemplate's position, the second its
        // category and the third its bannerType.
        openTemplate(categoryID, bannerType, position);
    }

    /**
     * Chooses between the promo and the editor by comparing bannerType with limits from remote
     * config.
     */
    public void openTemplate(int position, int categoryID, int bannerType) {

        Timber.i("Category: %s    , position: %s", categoryID, position);
        boolean forceSubscribe = false;

        boolean showIAP = SubscriptionManager.getInstance().isEligible();
        if (showIAP) {
            if (!SubscriptionManager.getInstance().hasActiveSubscription()) {

                // With a limit of 3, a bannerType of 3 or more opens the promo and stops, while 0
                // to 2 go to the editor.
                if (bannerType >= RemoteConfigManager.openTemplateItems) {
                    openSubsPromo(position, categoryID, bannerType);
                    return;
                }
            }
        } else {
            // Users not eligible for the offer still reach the editor; items at or past
            // freeTemplateItems are only flagged as premium.
            if (bannerType >= RemoteConfigManager.freeTemplateItems) {
                forceSubscribe = true;
            }
        }

        openEditor(position, categoryID, forceSubscribe);
    }

    /**
     * The three values travel as extras and come back unchanged on success; the request code lets
     * onActivityResult recognise this result.
     */
    private void openSubsPromo(int pos_id, int cat_id, int safe_position) {
        Intent intent = new Intent(this, SubsPromoActivity.class);
        intent.putExtra(SubsPromoActivity.EXTRA_KEY_INT_01, pos_id);
        intent.putExtra(SubsPromoActivity.EXTRA_KEY_INT_02, cat_id);
        intent.putExtra(SubsPromoActivity.EXTRA_KEY_INT_03, safe_position);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
        startActivityForResult(intent, SubsPromoActivity.REQUEST_CODE, options.toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful promo counts; closing the promo finishes it without RESULT_OK, so
        // nothing here changes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SubsPromoActivity.REQUEST_CODE) {

                SeeMoreFragment seeMoreFragment = (SeeMoreFragment) getSupportFragmentManager().findFragmentByTag(SeeMoreFragment.class.getSimpleName());
                if (seeMoreFragment != null && seeMoreFragment.isAdded()) {
                    // Tells each list that is shown to redraw items 0 to openTemplateItems, the
                    // range the promo was locking, now that the user has subscribed.
                    seeMoreFragment.refreshItems(0, RemoteConfigManager.openTemplateItems);
                }

                SelectBannerFragment selectBannerFragment = (SelectBannerFragment) getSupportFragmentManager()
                        .findFragmentByTag(SelectBannerFragment.class.getSimpleName());
                if (selectBannerFragment != null && selectBannerFragment.isAdded()) {
                    selectBannerFragment.refreshItems(0, RemoteConfigManager.openTemplateItems);
                }

                // Hides the premium button now that the purchase is done.
                toolbar.setEndButton(null);

                // The -1 defaults apply only when an extra is missing; openEditor ignores negative
                // values.
                int pos_id = data.getIntExtra(SubsPromoActivity.EXTRA_KEY_INT_01, -1);
                int cat_id = data.getIntExtra(SubsPromoActivity.EXTRA_KEY_INT_02, -1);
                int safe_pos = data.getIntExtra(SubsPromoActivity.EXTRA_KEY_INT_03, -1);
                onTemplateSelected(pos_id, cat_id, safe_pos);
            }
        }
    }

    @Override
    public void onButtonClick(View v, DorraTraToolbar.ToolbarButtonSlot slot) {
        // Start is the back arrow and End is the premium button.
        switch (slot) {
            case Start:
                onBackPressed();
                break;
            case End:
                openExport();
                break;
        }
    }
}
