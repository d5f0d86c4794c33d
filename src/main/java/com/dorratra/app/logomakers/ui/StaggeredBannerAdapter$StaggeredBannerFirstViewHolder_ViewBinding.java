/*
 * Connects a StaggeredBannerFirstViewHolder to its layout. The constructor finds the header text
 * view, stores it in the holder's title field and sends its clicks to onBtnClick. unbind later
 * undoes each of these steps, and the binding keeps both the holder and the clicked view so it can
 * release them.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class StaggeredBannerAdapter$StaggeredBannerFirstViewHolder_ViewBinding implements Unbinder {
    private StaggeredBannerAdapter.StaggeredBannerFirstViewHolder target;

    private View titleClickView;

    public StaggeredBannerAdapter$StaggeredBannerFirstViewHolder_ViewBinding(final StaggeredBannerAdapter.StaggeredBannerFirstViewHolder target, View source) {
        this.target = target;

        View view;
        // Throws if source has no view with this id, so a layout without it fails here at
        // construction; the description string is used only in that error message.
        view = Utils.findRequiredView(source, R.id.staggered_banner_first_item_text_view, "field 'title' and method 'onBtnClick'");
        target.title = Utils.castView(view, R.id.staggered_banner_first_item_text_view, "field 'title'", TextView.class);
        titleClickView = view;
        // The debouncing listener ignores a repeat click that arrives before the first one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StaggeredBannerAdapter.StaggeredBannerFirstViewHolder target = this.target;
        // A second unbind fails here, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        titleClickView.setOnClickListener(null);
        titleClickView = null;
    }
}
