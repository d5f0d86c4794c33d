/*
 * Binds the toolbar, tab layout and view pager of StickersTabsFragment from its inflated view, and
 * unbind clears those three fields again. Each lookup is required, so a layout missing any of
 * these ids throws while binding.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class StickersTabsFragment_ViewBinding implements Unbinder {
    private StickersTabsFragment target;

    public StickersTabsFragment_ViewBinding(StickersTabsFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.stickers_tabs_toolbar, "field 'toolbar'", DorraTraToolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.stickers_tabs_tabs_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.stickers_tabs_view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StickersTabsFragment target = this.target;
        // Guards against a second unbind after target has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
