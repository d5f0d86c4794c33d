/*
 * Shows a horizontal strip of template categories above a container that holds either a
 * logo-picking child fragment or a banner-picking child fragment. When the lists are empty on
 * resume, it checks the network and fetches in two Retrofit calls: first a key, then the category
 * list with that key. The category list is split into logo and banner lists, the logo child is
 * shown, and a first banner is selected. Template clicks pass through subscription checks and open
 * either the editor or a promo activity, whose OK result re-enters the same click path through
 * onActivityResult. The lists survive recreation through BundleCache, keyed by this class's simple
 * name, and EventBus events refresh the children or re-scroll the strip.
 */
package com.dorratra.app.logomakers.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import timber.log.Timber;

import com.dorratra.app.logomakers.adapter.BannerTitleAdapter;
import com.dorratra.app.logomakers.adapter.TemplateListener;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.BundleCache;
import com.dorratra.app.logomakers.helpers.DynamicLinkCategory;
import com.dorratra.app.logomakers.helpers.FileDownloader;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.network.PosterApi;
import com.dorratra.app.logomakers.network.RetrofitClient;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.PosterDataList;
import com.dorratra.app.model.PosterKey;
import com.dorratra.app.model.PosterThumbModel;
import com.dorratra.app.model.PosterWithList;
import com.postermaker.app.R;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link TemplatesFragment#newInstance} factory method to create this fragment.
 */
public class TemplatesFragment extends TemplateBaseFragment implements
        BannerTitleAdapter.ShowMoreListener,
        TemplateListener,
        EventBus.EventListener, TemplateActionListener {

    /**
     * The view fields are assigned by ButterKnife.bind in onCreateView, so they are null until
     * then.
     */
    @BindView(R.id.template_banner_title_recycler_view)
    RecyclerView bannersRecyclerView;
    @BindView(R.id.template_loading_text_view)
    TextView loadingTextView;
    /**
     * Started and stopped together with loadingTextView in setLoadingVisible.
     */
    @BindView(R.id.template_rotate_loading)
    RotateLoading rotateLoadingView;

    /**
     * Toggled together with reloadBtn in setErrorVisible; a click on reloadBtn runs onReloadClick.
     */
    @BindView(R.id.template_error_text_view)
    TextView errorTextView;
    @BindView(R.id.template_try_again_btn)
    TextView reloadBtn;

    /**
     * setupBannerList creates a new adapter on every onViewCreated, so it never outlives its
     * RecyclerView.
     */
    private BannerTitleAdapter bannerAdapter;
    /**
     * Keys inside the cache Bundle that onSaveInstanceState writes and onViewCreated reads back.
     */
    private final String logoTemplatesKey = "extra_logo_templates";
    private final String bannerTemplatesKey = "extra_banner_templates";

    /**
     * Sent to getSwiperCat as cat_id. This class never changes it, so every fetch sends 0.
     */
    private int categoryId = 0;
    /**
     * categorizeTemplates replaces these lists rather than filling them, and a restore can also
     * replace them. getParcelableArrayList can give null, which is why the lifecycle methods check
     * for null.
     */
    private ArrayList<PosterDataList> logoTemplates = new ArrayList<>();
    /**
     * After categorizeTemplates, index 0 always holds the logo pseudo-category, so this list is
     * never empty after a successful load.
     */
    private ArrayList<PosterDataList> bannerTemplates = new ArrayList<>();
    /**
     * The logo child most recently created by showLogoFragment, or restored and found again in
     * onViewCreated. refreshChildFragments uses it only while it is still added.
     */
    private SelectLogoFragment logoFragment;

    public TemplatesFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments; all data is fetched or restored later.
     */
    public static TemplatesFragment newInstance() {
        return new TemplatesFragment();
    }

    /**
     * Each of the three event registrations made here is removed in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_templates, container, false);
        ButterKnife.bind(this, view);
        EventBus.getInstance().register(this, EventBus.BANNER_UPDATED);
        EventBus.getInstance().register(this, EventBus.LOGO_UPDATED);
        EventBus.getInstance().register(this, EventBus.REFRESH_CHILDREN);
        return view;
    }

    /**
     * The saved Bundle is only a sign that the fragment was recreated. The data itself comes from
     * BundleCache, and a cache miss leaves the lists as they are.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // reusing the cached data in case if a bundle passed here.
            if (BundleCache.getInstance().contains(TemplatesFragment.class.getSimpleName())) {
                Bundle cache = BundleCache.getInstance().get(TemplatesFragment.class.getSimpleName());
                logoTemplates = cache.getParcelableArrayList(this.logoTemplatesKey);
                bannerTemplates = cache.getParcelableArrayList(this.bannerTemplatesKey);
            }
        }
        // The adapter is always rebuilt empty first; it is filled below only when restored data
        // exists.
        setupBannerList();
        // Since && binds tighter than ||, the block runs when either list is non-empty.
        if (logoTemplates != null && logoTemplates.size() > 0 ||
                bannerTemplates != null && bannerTemplates.size() > 0) {
            if (bannerAdapter != null) {
                bannerAdapter.setPosters(bannerTemplates);
            }
            // Child fragments restored by the FragmentManager are new instances, so the listener
            // and callback set through setters must be attached again, found by the tags used when
            // they were added.
            SelectBannerFragment bannerFragment = (SelectBannerFragment) getChildFragmentManager()
                    .findFragmentByTag(SelectBannerFragment.class.getSimpleName());
            if (bannerFragment != null) {
                bannerFragment.setListener(this);
            }
            // This resets the field to the restored logo child, or to null if none is attached.
            logoFragment = (SelectLogoFragment) getChildFragmentManager()
                    .findFragmentByTag(SelectLogoFragment.class.getSimpleName());
            if (logoFragment != null) {
                logoFragment.setCallback(this);
            }
        }
    }

    /**
     * The fetch runs if either list is missing or empty, and it then reloads both lists. A restore
     * with banners but no logos, for example, refetches everything.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (logoTemplates == null || logoTemplates.size() == 0 ||
                bannerTemplates == null || bannerTemplates.size() == 0) {
            refreshTemplates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceStore.putStringByRes(R.string.pref_dynamic_link_show_category, null);
    }

    /**
     * This unregisters the same three event ids that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this, EventBus.BANNER_UPDATED);
        EventBus.getInstance().unregister(this, EventBus.LOGO_UPDATED);
        EventBus.getInstance().unregister(this, EventBus.REFRESH_CHILDREN);
    }

    /**
     * The lists go into the shared BundleCache instead of outState. onViewCreated reads them back
     * under the same simple-name key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle cacheBundle = new Bundle();
        cacheBundle.putParcelableArrayList(logoTemplatesKey, logoTemplates);
        cacheBundle.putParcelableArrayList(bannerTemplatesKey, bannerTemplates);
        BundleCache.getInstance().put(TemplatesFragment.class.getSimpleName(), cacheBundle);
    }

    /**
     * Called from onResume and from the retry button. Without a network connection it only shows
     * the error state and makes no request.
     */
    private void refreshTemplates() {
        if (FileDownloader.isNetworkConnected(getContext())) {
            setErrorVisible(false);
            setLoadingVisible(true);
            fetchPosterKey();
        } else {
            setErrorVisible(true);
            setLoadingVisible(false);
        }
    }

    /**
     * A new logo child is created on each call and replaces whatever child fills the container.
     * The tag lets onViewCreated find it again. commit() applies the swap asynchronously.
     */
    private void showLogoFragment() {
        logoFragment = SelectLogoFragment.newInstance();
        logoFragment.setCategories(logoTemplates);
        logoFragment.setCallback(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.template_type_container, logoFragment,
                SelectLogoFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * 1089 is the request code used by openSubsPromo. On RESULT_OK, the three ints are read under
     * the same extra keys the promo Intent was given. A missing extra becomes -1, and openEditor
     * ignores negative ids.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 1089) {
            Timber.i("onActivityResult");
            onTemplateSelected(data.getIntExtra("extra_int_no_01", -1),
                    data.getIntExtra("extra_int_no_02", -1),
                    data.getIntExtra("extra_int_no_03", -1));
        }
    }

    /**
     * The adapter starts without data; setPosters fills it once templates are available.
     */
    private void setupBannerList() {
        // Horizontal and not reversed, so the item at index 0 (the logo entry) sits at the start.
        bannersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring.
        bannersRecyclerView.setHasFixedSize(true);
        bannerAdapter = new BannerTitleAdapter(this, null);
        bannersRecyclerView.setAdapter(bannerAdapter);
    }

    /**
     * The output order follows category_server_array, not the server's order. category_title_array
     * is read as a parallel array: index i gives the display title for server name i. Server
     * categories that are not in the array are dropped.
     */
    private void categorizeTemplates(ArrayList<PosterDataList> catData) {
        // Sort the data according to server category constants.
        String[] serverCategories = getResources().getStringArray(R.array.category_server_array);
        String[] categories = getResources().getStringArray(R.array.category_title_array);

        ArrayList<PosterDataList> logoList = new ArrayList<>();
        ArrayList<PosterDataList> bannerList = new ArrayList<>();
        for (int i = 0; i < serverCategories.length; i++) {
            String serverName = serverCategories[i];
            // Each server name takes at most the first matching entry, because every branch below
            // ends with a break.
            for (int j = 0; j < catData.size(); j++) {
                // Entries whose name differs, ignoring case, are skipped. The length test is a
                // cheap check done before equalsIgnoreCase.
                if (serverName.length() != catData.get(j).getPosterCategoryName().length() ||
                        !serverName.equalsIgnoreCase(catData.get(j).getPosterCategoryName())) {
                    continue;
                }

                // This group becomes titled banners. An entry with no thumbs is dropped here, and
                // the break also stops the search for this server name.
                if (serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_post)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_story)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_christmas)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_beauty_salons)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_cover)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_food)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_employee_of_month)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_get_reviews)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_mothers_day)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_cinco_de_mayo))) {
                    if (catData.get(j).getPosterThumbsList() == null ||
                            catData.get(j).getPosterThumbsList().size() == 0) {
                        // Skip category if it doesn't have thumbs in it
                        break;
                    }
                    catData.get(j).setPosterCategoryName(categories[i]);
                    bannerList.add(catData.get(j));

                } else if (serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_new_year)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_independence_day)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_halloween)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_labor_day)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_black_friday)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_cyber_monday)) ||
                        serverName.equalsIgnoreCase(getString(R.string.select_template_banner_server_category_thanksgiving))) {
                    catData.get(j).setPosterCategoryName("");
                    bannerList.add(catData.get(j));
                } else {
                    catData.get(j).setPosterCategoryName(categories[i]);
                    logoList.add(catData.get(j));
                }
                break;
            }
        }

        // These placeholders cover banner categories missing from the response or dropped for
        // having no thumbs. containsCategory compares categoryServerName, which fetchPosterList
        // set earlier, so the renaming above does not affect it. For example, a cover category
        // that arrives with no thumbs is dropped and then re-added here as a titled placeholder
        // with no thumbs.
        if (!containsCategory(bannerList, getString(R.string.select_template_banner_server_category_new_year))) {
            PosterDataList category = new PosterDataList();
            category.setCategoryServerName(getString(R.string.select_template_banner_server_category_new_year));
            // Banner Title should be empty otherwise Banner Title must be shown on RecyclerView
            category.setPosterCategoryName("");
            bannerList.add(category);
        }

        if (!containsCategory(bannerList, getString(R.string.select_template_banner_server_category_cover))) {
            PosterDataList category = new PosterDataList();
            category.setCategoryServerName(getString(R.string.select_template_banner_server_category_cover));
            category.setPosterCategoryName(getString(R.string.select_template_banner_category_cover));
            bannerList.add(category);
        }
        if (!containsCategory(bannerList, getString(R.string.select_template_banner_server_category_beauty_salons))) {
            PosterDataList category = new PosterDataList();
            category.setCategoryServerName(getString(R.string.select_template_banner_server_category_beauty_salons));
            category.setPosterCategoryName(getString(R.string.select_template_banner_category_beauty_salons));
            bannerList.add(category);
        }

        if (!containsCategory(bannerList, getString(R.string.select_template_banner_server_category_employee_of_month))) {
            PosterDataList category = new PosterDataList();
            category.setCategoryServerName(getString(R.string.select_template_banner_server_category_employee_of_month));
            category.setPosterCategoryName(getString(R.string.select_template_banner_category_employee_of_month));
            bannerList.add(category);
        }

        if (!containsCategory(bannerList, getString(R.string.select_template_banner_server_category_get_reviews))) {
            PosterDataList category = new PosterDataList();
            category.setCategoryServerName(getString(R.string.select_template_banner_server_category_get_reviews));
            category.setPosterCategoryName(getString(R.string.select_template_banner_category_get_reviews));
            bannerList.add(category);
        }

        // This pseudo-category is always placed first. onBannerSelected recognises it by server
        // name and shows the logo child instead of a banner list.
        PosterDataList logoCategory = new PosterDataList();
        logoCategory.setCategoryServerName(getString(R.string.select_template_banner_server_category_logo));
        logoCategory.setPosterCategoryName(getString(R.string.select_template_banner_category_logo));
        bannerList.add(0, logoCategory);

        // clear() empties the previous list object itself before the field is pointed at the new
        // list.
        logoTemplates.clear();
        logoTemplates = logoList;

        bannerTemplates.clear();
        bannerTemplates = bannerList;
    }

    /**
     * Compares against categoryServerName, ignoring case. An empty name, a null list or an empty
     * list gives false.
     */
    private boolean containsCategory(ArrayList<PosterDataList> data, String category) {
        if (TextUtils.isEmpty(category) || data == null || data.isEmpty()) {
            return false;
        }
        for (PosterDataList entry : data) {
            if (category.equalsIgnoreCase(entry.getCategoryServerName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * categorizeTemplates must run first, because showLogoFragment passes the new logoTemplates to
     * the child.
     */
    private void onTemplatesLoaded(ArrayList<PosterDataList> catData) {
        categorizeTemplates(catData);
        showLogoFragment();
        if (bannerAdapter != null) {
            bannerAdapter.setPosters(bannerTemplates);
        }
        // bannerTemplates always holds at least the logo entry after categorizeTemplates, so a
        // banner is always selected here. Without a dynamic-link category, that banner is index 0,
        // the logo entry.
        if (bannerTemplates.size() > 0) {
            if (DynamicLinkCategory.hasDynamicLinkCategory()) {
                scrollToSelectedBanner();
            } else {

                onBannerSelected(bannerTemplates.get(0), false);
            }

        }
        setLoadingVisible(false);
    }

    /**
     * The guards let bus events call this safely before any data has loaded. bannerAdapter is set
     * in setupBannerList, which runs first.
     */
    private void scrollToSelectedBanner() {
        if (DynamicLinkCategory.hasDynamicLinkCategory() &&
                bannerTemplates != null &&
                bannerTemplates.size() > 0) {
            // A negative index from the lookup, such as -1 when nothing matches, is clamped to 0,
            // the logo entry.
            int index = Math.max(
                    DynamicLinkCategory.indexOfDynamicLinkCategory(bannerTemplates),
                    0);
            bannerAdapter.setSelectedPosition(index);
            bannersRecyclerView.scrollToPosition(index);
            onBannerSelected(bannerTemplates.get(index), false);
        }
    }

    /**
     * This is step one of the load. It stops when the activity is gone, so no request starts for a
     * screen that is closing. The base URL comes from the "base_url" preference, defaulting to an
     * empty string.
     */
    private void fetchPosterKey() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", ""))
                .create(PosterApi.class)
                .getAppsKey(1)
                .enqueue(new Callback<PosterKey>() {
                    @Override
                    public void onResponse(Call<PosterKey> call, Response<PosterKey> response) {
                        try {
                            Timber.i("getPosKeyAndCall");
                            // A null body throws here; the catch turns that into the error state,
                            // which also hides the loading view.
                            PosterKey posterResponse = response.body();
                            String key = posterResponse.getKey();

                            fetchPosterList(key);

                        } catch (Exception e) {
                            Timber.e(e, "getPosKeyAndCall");
                            showErrorState();
                        }
                    }

                    @Override
                    public void onFailure(Call<PosterKey> call, Throwable t) {
                        Timber.e(t, "getPosKeyAndCall onFailure");
                        showErrorState();
                    }
                });
    }

    /**
     * This is step two. It sends the key from step one, categoryId (always 0) and the string "0".
     */
    private void fetchPosterList(String key) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", ""))
                .create(PosterApi.class)
                .getSwiperCat(key, 1, categoryId, "0")
                .enqueue(new Callback<PosterWithList>() {
                    @Override
                    public void onResponse(Call<PosterWithList> call, Response<PosterWithList> response) {
                        try {
                            Timber.i("getPosterList");
                            PosterWithList poster = response.body();
                            // poster.getData() is copied into a new list, so the renaming in
                            // categorizeTemplates works on that copy.
                            ArrayList<PosterDataList> catData = new ArrayList<>(poster.getData());
                            // Keep server name as main identifier for analytics and configs
                            for (int i = 0; i < catData.size(); i++) {
                                catData.get(i).setCategoryServerName(catData.get(i).getPosterCategoryName());
                            }
                            // Any exception thrown during categorising or showing the children is
                            // also caught below and shown as the error state.
                            onTemplatesLoaded(catData);
                        } catch (Exception e) {
                            Timber.e(e, "getPosterList");
                            showErrorState();
                        }
                    }

                    @Override
                    public void onFailure(Call<PosterWithList> call, Throwable t) {
                        Timber.e(t, "getPosterList onFailure");
                        showErrorState();
                    }
                });
    }

    private void showErrorState() {
        setErrorVisible(true);
        setLoadingVisible(false);
    }

    /**
     * A negative id stops the call silently, for example the -1 defaults from onActivityResult.
     * The click is logged before the editor opens.
     */
    private void openEditor(int posId, int posCategoryId, boolean isPremium) {
        if (posId < 0 || posCategoryId < 0) {
            return;
        }
        logTemplateClick(posCategoryId);
        Intent intent = new Intent(getContext(), EditLogoActivity.class);
        intent.putExtra("pos_id", posId);
        intent.putExtra("cat_id", posCategoryId);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("Temp_Type", "MY_TEMP");
        intent.putExtra("extra_is_premium_asset", isPremium);
        startActivity(intent);
    }

    /**
     * The category id is matched as a string, and only against logoTemplates. A click whose id is
     * not found there sends no event. Any failure is only logged, so analytics can never stop the
     * editor from opening.
     */
    private void logTemplateClick(int posCategoryId) {
        try {
            String category = null;
            if (logoTemplates != null) {
                String catId = String.valueOf(posCategoryId);
                for (int i = 0; i < logoTemplates.size(); i++) {
                    if (catId.equalsIgnoreCase(logoTemplates.get(i).getPosterCategoryId())) {
                        category = logoTemplates.get(i).getCategoryServerName();
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(category)) {
                Timber.i("onTemplateClickedAnalytics logging: %s", category);
                AnalyticsReporter.newEventBuilder(getContext())
                        .setEventName(AnalyticsReporter.EventName.TemplateClicked)
                        .putString(AnalyticsReporter.EventParam.Category, category)
                        .send();
            }
        } catch (Exception e) {
            Timber.e(e, "Analytics event failed");
        }
    }

    /**
     * When isEligible is true, the promo opens with -1 for all three ids, since no template is
     * involved. Otherwise ExportActivity starts with extra_source 3 and a scene transition.
     */
    private void startExport() {
        if (SubscriptionManager.getInstance().isEligible()) {
            openSubsPromo(-1, -1, -1);
        } else {
            Intent exportIntent = new Intent(getContext(), ExportActivity.class);
            exportIntent.putExtra("extra_source", 3);
            startActivity(exportIntent,
                    ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        }
    }

    /**
     * Opens ShowMoreTemplatesActivity with the category id, its title and the thumb list as
     * extras.
     */
    @Override
    public void onTemplatesPreview(ArrayList<PosterThumbModel> thumbs, int posCategoryId, String posCategoryTitle, float x, float y) {
        Intent previewIntent = new Intent(getContext(), ShowMoreTemplatesActivity.class);
        previewIntent.putExtra("extra_category_id", posCategoryId);
        previewIntent.putExtra("extra_category_title", posCategoryTitle);
        previewIntent.putExtra("extra_category_thumbs", thumbs);
        startActivity(previewIntent);
    }

    /**
     * Called by the logo child and by onActivityResult; both go through the same subscription
     * checks.
     */
    @Override
    public void onTemplateSelected(int posId, int posCategoryId, int pos) {
        handleTemplateClick(posId, posCategoryId, pos);
    }

    /**
     * There are three outcomes. The logo pseudo-category swaps to the logo child only if the
     * banner child is visible. A category with thumbs shows the banner child, unless the visible
     * one already shows the same server name. Any other category, such as a thumbless placeholder,
     * opens the coming-soon dialog.
     */
    @Override
    public void onBannerSelected(PosterDataList category, boolean showComingSoon) {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        if ((category.getPosterThumbsList() != null && category.getPosterThumbsList().size() != 0)
                || getString(R.string.select_template_banner_server_category_logo).equalsIgnoreCase(category.getCategoryServerName())) {
            SelectBannerFragment selectBannerFragment = (SelectBannerFragment) getChildFragmentManager()
                    .findFragmentByTag(SelectBannerFragment.class.getSimpleName());
            if (getString(R.string.select_template_banner_server_category_logo).equalsIgnoreCase(category.getCategoryServerName())) {
                if (selectBannerFragment != null && selectBannerFragment.isVisible()) {
                    showLogoFragment();
                }
                return;
            }
            if (selectBannerFragment != null && selectBannerFragment.isVisible()) {
                if (!selectBannerFragment.getCategoryName().equalsIgnoreCase(category.getCategoryServerName())) {
                    showBannerFragment(category);
                }
                return;
            }
            showBannerFragment(category);
        } else {
            Dialog dialog = new Dialog(getActivity(), R.style.ThemeWithCorners);
            dialog.setContentView(R.layout.dialog_coming_soon);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void onBannerTemplateClicked(int posId, int posCategoryId, int position) {
        handleTemplateClick(posId, posCategoryId, position);
        Timber.i("onBannerTemplateClicked Category: %s    , position: %s", posCategoryId, posId);
    }

    /**
     * When isEligible is true, the promo opens for a user without an active subscription if
     * position >= openTemplateItems. For example, with a value of 3, position 3 opens the promo
     * and position 2 opens the editor. Otherwise, a position >= freeTemplateItems opens the editor
     * flagged as premium: with 3, position 5 is flagged. The eligible path never sets the premium
     * flag.
     */
    private void handleTemplateClick(int posId, int posCategoryId, int position) {
        boolean eligibleForPremium = false;
        Timber.i("Category: %s , position: %s", posCategoryId, posId);
        if (SubscriptionManager.getInstance().isEligible()) {
            if (!SubscriptionManager.getInstance().hasActiveSubscription() &&
                    position >= RemoteConfigManager.openTemplateItems) {
                openSubsPromo(posId, posCategoryId, position);
                return;
            }
        } else if (position >= RemoteConfigManager.freeTemplateItems) {
            eligibleForPremium = true;
        }
        openEditor(posId, posCategoryId, eligibleForPremium);
    }

    /**
     * Ignored when the fragment is unusable. With an active subscription it shares the app;
     * otherwise it goes through startExport.
     */
    @Override
    public void onExportRequested() {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        if (SubscriptionManager.getInstance().hasActiveSubscription()) {
            AppUtils.shareApp(getContext());
        } else {
            startExport();
        }
    }

    /**
     * BANNER_UPDATED and LOGO_UPDATED both only re-scroll to the dynamic-link banner.
     */
    @Override
    public void onEvent(int eventId, Object... args) {
        Timber.i("onObserverChange id %d", eventId);
        if (eventId == EventBus.REFRESH_CHILDREN) {
            refreshChildFragments();
        } else if (eventId == EventBus.BANNER_UPDATED) {
            scrollToSelectedBanner();
        } else if (eventId == EventBus.LOGO_UPDATED) {
            scrollToSelectedBanner();
        }
    }

    /**
     * onActivityResult matches request code 1089 and reads the three ids from the result Intent
     * under the same extra keys.
     */
    public void openSubsPromo(int posId, int posCategoryId, int position) {
        Intent promoIntent = new Intent(getContext(), SubsPromoActivity.class);
        promoIntent.putExtra("extra_int_no_01", posId);
        promoIntent.putExtra("extra_int_no_02", posCategoryId);
        promoIntent.putExtra("extra_int_no_03", position);
        startActivityForResult(promoIntent, 1089,
                ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
    }

    /**
     * A new child is created on each call. Its listener is set directly, not saved, which is why
     * onViewCreated reattaches it after recreation. The tag keeps lookups in onBannerSelected and
     * refreshChildFragments working.
     */
    private void showBannerFragment(PosterDataList category) {
        FragmentManager fm = getChildFragmentManager();
        SelectBannerFragment fragment = SelectBannerFragment.newInstance(category.getCategoryServerName());
        fragment.setPosterData(category);
        fragment.setListener(this);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.template_type_container, fragment,
                SelectBannerFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * The logo child is reached through the field and the banner child through a tag lookup. Each
     * is refreshed only while it is still added.
     */
    private void refreshChildFragments() {
        if (logoFragment != null && logoFragment.isAdded()) {
            logoFragment.refreshAdapter();
        }
        SelectBannerFragment bannerFragment = (SelectBannerFragment) getChildFragmentManager()
                .findFragmentByTag(SelectBannerFragment.class.getSimpleName());
        if (bannerFragment != null && bannerFragment.isAdded()) {
            // Passes 0 and RemoteConfigManager.openTemplateItems as the range to refresh.
            bannerFragment.refreshItems(0, RemoteConfigManager.openTemplateItems);
        }
    }

    /**
     * This guard, shared with setErrorVisible, skips view access when the fragment is unusable,
     * such as when a network callback arrives late.
     */
    private void setLoadingVisible(boolean show) {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        loadingTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            rotateLoadingView.start();
        } else {
            rotateLoadingView.stop();
        }
    }

    private void setErrorVisible(boolean show) {
        if (AppUtils.isFragmentUnusable(this)) {
            return;
        }
        errorTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        reloadBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The binding class wires this through a debouncing click listener, so rapid repeat taps do
     * not start several loads.
     */
    @OnClick(R.id.template_try_again_btn)
    void onReloadClick() {
        refreshTemplates();
    }
}
