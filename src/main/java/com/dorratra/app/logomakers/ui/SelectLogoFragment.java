/*
 * Shows a vertical list with one row per poster category. Each row is a TemplateSnap built from
 * the category's name, thumbnail list and numeric id, and SnapsAdapter draws the rows. Categories
 * arrive through setCategories before the view exists or through updateCategories after it;
 * buildItems rebuilds the rows and installs a new adapter each time. On save, the list goes into
 * BundleCache under the class's simple name, and after recreation onViewCreated takes it back from
 * there.
 */
package com.dorratra.app.logomakers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.adapter.SnapsAdapter;
import com.dorratra.app.logomakers.adapter.TemplateListener;
import com.dorratra.app.logomakers.helpers.BundleCache;
import com.dorratra.app.model.PosterDataList;
import com.dorratra.app.model.TemplateSnap;
import com.postermaker.app.R;

import java.util.ArrayList;

/**
 * Lists poster categories as rows, one TemplateSnap per category, in a vertical list.
 */
public class SelectLogoFragment extends Fragment {

    private final String templatesExtraKey = "extra_logo_templates";

    @BindView(R.id.select_logo_recycler_view)
    RecyclerView recyclerView;

    private SnapsAdapter categoryAdapter;
    private TemplateListener callback;

    /**
     * setCategories replaces this reference, so later calls to updateCategories clear and refill
     * the caller's own list.
     */
    private ArrayList<PosterDataList> categories;
    private ArrayList<Object> items;

    public SelectLogoFragment() {

        categories = new ArrayList<>();
        items = new ArrayList<>();

    }

    public void setCategories(ArrayList<PosterDataList> categoryList) { categories = categoryList; }

    public static SelectLogoFragment newInstance() {
        return new SelectLogoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_select_logo, container, false);
        ButterKnife.bind(this, parent);
        setupRecyclerView();
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One key serves all instances, so whichever SelectLogoFragment saved last overwrites the
        // entry of any other.
        if(savedInstanceState != null && BundleCache.getInstance().contains(SelectLogoFragment.class.getSimpleName()))
        {
            Bundle savedData = BundleCache.getInstance().get(SelectLogoFragment.class.getSimpleName());
            categories = savedData.getParcelableArrayList(templatesExtraKey);
        }

        buildItems();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle cacheBundle = new Bundle();
        cacheBundle.putParcelableArrayList(templatesExtraKey, categories);
        BundleCache.getInstance().put(SelectLogoFragment.class.getSimpleName(), cacheBundle);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Can be called before or after the adapter exists; buildItems also passes the stored callback
     * to each adapter it creates.
     */
    public void setCallback(TemplateListener callback) {
        this.callback = callback;
        if (categoryAdapter != null) {
            categoryAdapter.setListener(callback);
        }
    }

    public void updateCategories(ArrayList<PosterDataList> categoryList) {
        categories.clear();
        categories.addAll(categoryList);
        // Needs the view to exist, because buildItems sets the adapter on recyclerView.
        buildItems();
    }

    private void buildItems() {
        items.clear();
        for (int i = 0; i < categories.size(); i++) {
            // Integer.parseInt throws NumberFormatException if a category id is not a decimal
            // integer, and then no adapter is set.
            items.add(new TemplateSnap(1, categories.get(i).getPosterCategoryName(), categories.get(i).getPosterThumbsList(), Integer.parseInt(categories.get(i).getPosterCategoryId()),"0"));
        }
        if (items != null) {
            categoryAdapter = new SnapsAdapter(callback, items);
            recyclerView.setAdapter(categoryAdapter);
        }
    }

    /**
     * Rebinds every current row without rebuilding items or the adapter; before buildItems has run
     * it does nothing.
     */
    void refreshAdapter() {
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

}
