/*
 * Shows one category's poster thumbnails in a two-column staggered grid and passes taps to a
 * TemplateActionListener. The host creates it with newInstance, which stores the category name in
 * the arguments, and supplies the poster list with setPosterData before the view is built.
 * onViewCreated builds the adapter only when that list is present. The list is not kept in the
 * arguments: onSaveInstanceState stores it in the shared BundleCache, and onViewCreated reads it
 * back only after recreation.
 */
package com.dorratra.app.logomakers.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.BundleCache;
import com.dorratra.app.model.PosterDataList;
import com.postermaker.app.R;
import timber.log.Timber;

public class SelectBannerFragment extends Fragment implements StaggeredBannerAdapter.OnBannerActionListener {
    /**
     * Prefix of the BundleCache key; the category name is appended so that instances for different
     * categories do not overwrite each other.
     */
    private final String BUNDLE_CLASS_NAME = SelectBannerFragment.class.getSimpleName();


    private final String BANNER_INFO_EXTRA = "extra_poster_info";
    private final String CATEGORY_NAME_EXTRA = "extra_category_name";

    private final int gridSpacing = 4 * 4;
    private final int gridPadding = 16;

    @BindView(R.id.select_banner_recycler_view)
    RecyclerView recyclerView;

    private TemplateActionListener listener;

    /**
     * Stays null until setPosterData or a cache restore fills it; while it is null, no adapter is
     * built.
     */
    private PosterDataList posterData;

    private String categoryName;
    private StaggeredGridLayoutManager layoutManager;

    private StaggeredBannerAdapter adapter;

    public void setListener(TemplateActionListener listener) {
        this.listener = listener;
    }

    public String getCategoryName() { return categoryName; }

    /**
     * Takes effect only if called before onViewCreated, because the adapter is built there once
     * and is not rebuilt here.
     */
    public void setPosterData(PosterDataList data) {
        posterData = data;
    }

    public static SelectBannerFragment newInstance(String categoryName) {
        SelectBannerFragment fragment = new SelectBannerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(fragment.CATEGORY_NAME_EXTRA, categoryName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_select_banner, container, false);
        ButterKnife.bind(this, parent);
        // Must be read here, before onViewCreated, because the cache key used there is built from
        // this name.
        categoryName = getArguments().getString(CATEGORY_NAME_EXTRA, "");
        setupRecyclerView();
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.i("onViewCreated ");
        // The cache is read only on recreation, so a fresh instance keeps what setPosterData
        // supplied. The key is the class name with the category name from the arguments, so each
        // category's instance reads back its own entry.
        if (savedInstanceState != null && BundleCache.getInstance().contains(BUNDLE_CLASS_NAME + categoryName)) {
            Bundle savedData = BundleCache.getInstance().get(BUNDLE_CLASS_NAME + categoryName);
            posterData = savedData.getParcelable(BANNER_INFO_EXTRA);
            categoryName = savedData.getString(CATEGORY_NAME_EXTRA);
        }
        setupAdapter();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle cacheBundle = new Bundle();
        cacheBundle.putParcelable(BANNER_INFO_EXTRA, posterData);
        cacheBundle.putString(CATEGORY_NAME_EXTRA, categoryName);
        BundleCache.getInstance().put(BUNDLE_CLASS_NAME + categoryName, cacheBundle);
    }

    private void setupRecyclerView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        if (posterData != null) {
            int itemWidth = calculateItemWidth();
            adapter = new StaggeredBannerAdapter(posterData.getPosterThumbsList(), this, itemWidth);
            recyclerView.setAdapter(adapter);

            // After 200 ms the layout manager recomputes which column each item sits in, so items
            // placed during the first layout pass can be re-placed.
            AppUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutManager.invalidateSpanAssignments();
                }
            }, 200L);
        }
    }

    /**
     * Rebinds positions positionStart to positionStart + itemCount - 1, so (0, 4) rebinds items 0
     * to 3; before the adapter exists it does nothing.
     */
    public void refreshItems(int positionStart, int itemCount) {
        Timber.i("refreshItems");
        if (adapter != null) {
            Timber.i("refreshItems adapter not null %d , %d", positionStart, itemCount);
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    private int calculateItemWidth() {
        if (AppUtils.isFragmentUnusable(this)) return 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Splits the width left after 48 dp between the two columns: if 48 dp is 144 px on a 1080
        // px screen, each item gets (1080 - 144) / 2 = 468 px, and integer division drops any half
        // pixel.
        return (point.x - AppUtils.dpToPixels(getContext(), 24 * 2)) / 2;//Display screenSize minus grid paddings
    }

    @Override
    public void onFirstItemClick() {
        if (listener != null) {
            listener.onExportRequested();
        }
    }

    @Override
    public void onBannerClicked(int categoryId, int templateId) {
        if (listener != null) {
            // Adds the category id from this fragment's poster data; Integer.parseInt throws
            // NumberFormatException if that id is not a decimal integer.
            listener.onBannerTemplateClicked(categoryId, Integer.parseInt(posterData.getPosterCategoryId()), templateId);
        }
    }
}
