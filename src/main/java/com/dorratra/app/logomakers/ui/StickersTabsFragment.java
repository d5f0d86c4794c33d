/*
 * Shows sticker categories as swipeable tabs under a toolbar with a back button. Category names
 * and titles come from StickerCsvReader, with string-array resources used instead when the CSV
 * yields no categories. The sticker content map and the host activity listener are handed to
 * StickersPagerAdapter. Each page selection is saved to PreferenceStore and restored, if still in
 * range, when the view is built. The host activity must implement StickersTabsFragmentListener,
 * and onCreate checks this before any view exists.
 */
package com.dorratra.app.logomakers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.logging.Logger;

import com.google.android.material.tabs.TabLayout;
import com.dorratra.app.logomakers.adapter.StickersPagerAdapter;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.helpers.StickerCsvReader;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

import java.util.ArrayList;
import java.util.Map;

public class StickersTabsFragment extends Fragment implements DorraTraToolbar.ToolbarButtonListener {

    @BindView(R.id.stickers_tabs_tabs_layout)
    TabLayout tabLayout;
    @BindView(R.id.stickers_tabs_view_pager)
    ViewPager viewPager;
    @BindView(R.id.stickers_tabs_toolbar)
    DorraTraToolbar toolbar;
    /**
     * The host activity, cast in onCreate and passed on to the pager adapter so that sticker
     * choices reach it.
     */
    private StickersTabsFragmentListener listener;

    public static StickersTabsFragment newInstance() {
        return new StickersTabsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            listener = (StickersTabsFragmentListener)getActivity();
        } catch (ClassCastException e) {
            // Rethrown with the activity's name, so a host without the interface fails at once
            // with a clear message.
            throw new ClassCastException(getActivity().toString() + " must implement StickersTabsFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers_tabs, container, false);
        ButterKnife.bind(this, view);

        toolbar.setButtonListener(this)
            .setStartButton(ToolbarIcon.BackWhite)
            .setTitleRes(R.string.select_sticker_title);

        setupViewPager();

        return view;
    }

    private void setupViewPager(){
        // Registered before the adapter is attached; each selected page's index is stored so the
        // next visit reopens the same tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Logger.log("OnPageChangeListener onPageSelected %d", position);
                PreferenceStore.putIntByRes(R.string.pref_last_stickers_categories_tab_index, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ArrayList<String> categoriesList = new ArrayList<>();
        ArrayList<String> titlesList = new ArrayList<>();
        StickerCsvReader.readStickerCategories(categoriesList, titlesList);
        String[] categoriesArray = categoriesList.toArray(new String[0]);
        String[]  titlesArray = titlesList.toArray(new String[0]);
        // Both arrays are replaced together, so category and title stay paired by index.
        if(categoriesArray.length == 0) {
            categoriesArray = getResources().getStringArray(R.array.stickers_server_array);
            titlesArray = getResources().getStringArray(R.array.stickers_title_array);
        }

        Map<String, ArrayList<String>> stickerContent = StickerCsvReader.readStickerContent();
        StickersPagerAdapter adapter = new StickersPagerAdapter(getChildFragmentManager(), categoriesArray,
                titlesArray, stickerContent, listener);
        viewPager.setAdapter(adapter);

        int index = PreferenceStore.getIntByRes(R.string.pref_last_stickers_categories_tab_index, 0);
        // A stale index from a longer category list resets to the first tab: a stored 5 with four
        // pages becomes 0.
        if (index < 0 || index >= adapter.getCount()) {
            index = 0;
        }

        viewPager.setCurrentItem(index);
        // Called after the adapter is attached, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onButtonClick(View button, DorraTraToolbar.ToolbarButtonSlot buttonSlot) {
        switch (buttonSlot) {
            case Start:
                // Skips the back action if the fragment is detached or the activity is already
                // closing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    public interface StickersTabsFragmentListener {
        /**
         * Implemented by the host activity; it receives the chosen sticker's server path and its
         * category index.
         */
        void onStickerSelected(String serverPath, int categoryIndex);
    }
}
