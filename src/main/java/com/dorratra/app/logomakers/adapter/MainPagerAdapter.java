/*
 * Supplies the three pages of the main screen's pager, creating a new fragment for a position each
 * time getItem is called.
 */
package com.dorratra.app.logomakers.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorratra.app.logomakers.ui.DraftsFragment;
import com.dorratra.app.logomakers.ui.SelectBackgroundFragment;
import com.dorratra.app.logomakers.ui.TemplatesFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * getItem handles positions 0 to 2, matching this count.
     */
    private final int pageCount = 3;

    public MainPagerAdapter(FragmentManager fm) {
        // Only the fragment on screen is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to templates, backgrounds and drafts; any other position falls
        // back to templates.
        switch (position) {
            case 0:
                return TemplatesFragment.newInstance();
            case 1:
                return SelectBackgroundFragment.newInstance();
            case 2:
                return DraftsFragment.newInstance();
            default:
                return TemplatesFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
