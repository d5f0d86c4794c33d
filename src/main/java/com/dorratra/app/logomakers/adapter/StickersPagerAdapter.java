/*
 * Builds one StickersListFragment per sticker category for a ViewPager, giving each the category's
 * sticker list from the map and the shared click listener. Tab titles come from the titles array,
 * matched by index to categories.
 */
package com.dorratra.app.logomakers.adapter;

import androidx.fragment.app.Fragment;

import com.dorratra.app.logomakers.fragment.StickersListFragment;
import com.dorratra.app.logomakers.ui.StickersTabsFragment;

import java.util.ArrayList;
import java.util.Map;

public class StickersPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private String[] categories;
    private String[] titles;
    private Map<String, ArrayList<String>> stickersByCategory;
    private StickersTabsFragment.StickersTabsFragmentListener listener;

    public StickersPagerAdapter(androidx.fragment.app.FragmentManager fm, String[] categories, String[] titles,Map<String, ArrayList<String>> stickersByCategory,StickersTabsFragment.StickersTabsFragmentListener listener) {
        super(fm);
        this.categories = categories;
        this.titles = titles;
        this.stickersByCategory = stickersByCategory;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for that position. A
        // category missing from the map gives setStickers a null list.
        StickersListFragment stickerlistFragment = StickersListFragment.newInstance(categories[position]);
        stickerlistFragment.setStickers(stickersByCategory.get(categories[position]));
        stickerlistFragment.setOnStickerClickListener(listener);
        return stickerlistFragment;
    }

    @Override
    public int getCount() {
        // A null categories array yields zero pages. titles must hold at least as many entries as
        // categories.
        return categories == null ? 0 : categories.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
