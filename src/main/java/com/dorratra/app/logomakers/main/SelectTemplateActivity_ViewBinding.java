/*
 * Binds SelectTemplateActivity's views and the click handlers of its two banner buttons. The
 * constructor looks up each view by id, stores it in the activity's fields and wraps each button
 * click in a debouncing listener that calls the matching activity method. unbind clears those
 * fields and listeners and may run only once.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SelectTemplateActivity_ViewBinding implements Unbinder {
    private SelectTemplateActivity target;

    /**
     * Kept so unbind can detach the click listeners.
     */
    private View postBtnView;
    private View storyBtnView;

    public SelectTemplateActivity_ViewBinding(final SelectTemplateActivity target, View source) {
        this.target = target;

        View view;
        // The required lookup throws if the view is missing from the layout, naming the field in
        // the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.select_template_toolbar, "field 'toolbar'", DorraTraToolbar.class);
        target.bannerBtnsLayout = Utils.findRequiredViewAsType(source, R.id.select_template_banners_btns_layout, "field 'bannerBtnsLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.select_template_banner_post_btn, "field 'postBtn' and method 'onBannerPostClick'");
        target.postBtn = Utils.castView(view, R.id.select_template_banner_post_btn, "field 'postBtn'", FrameLayout.class);
        postBtnView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap opens the banner screen
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBannerPostClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.select_template_banner_story_btn, "field 'storyBtn' and method 'onBannerStoryClick'");
        target.storyBtn = Utils.castView(view, R.id.select_template_banner_story_btn, "field 'storyBtn'", FrameLayout.class);
        storyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBannerStoryClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTemplateActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.bannerBtnsLayout = null;
        target.postBtn = null;
        target.storyBtn = null;
        postBtnView.setOnClickListener(null);
        postBtnView = null;
        storyBtnView.setOnClickListener(null);
        storyBtnView = null;
    }
}
