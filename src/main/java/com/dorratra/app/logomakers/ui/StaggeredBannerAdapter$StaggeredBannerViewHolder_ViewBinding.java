/*
 * Connects a StaggeredBannerViewHolder to its layout. The image view is stored in imageView and
 * its clicks go to onBannerClick, while the frame view is stored in openLayout with no listener.
 * unbind clears both fields and detaches the click listener, and it may run only once per binding.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class StaggeredBannerAdapter$StaggeredBannerViewHolder_ViewBinding implements Unbinder {
    private StaggeredBannerAdapter.StaggeredBannerViewHolder target;

    /**
     * Held only so that unbind can detach the click listener from the image view.
     */
    private View imageClickView;

    public StaggeredBannerAdapter$StaggeredBannerViewHolder_ViewBinding(final StaggeredBannerAdapter.StaggeredBannerViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.staggered_banner_item_image_view, "field 'imageView' and method 'onBannerClick'");
        target.imageView = Utils.castView(view, R.id.staggered_banner_item_image_view, "field 'imageView'", ImageView.class);
        imageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBannerClick();
            }
        });
        // Combines the required lookup with the cast; no click handler is attached to this view.
        target.openLayout = Utils.findRequiredViewAsType(source, R.id.staggered_banner_item_open_layout, "field 'openLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StaggeredBannerAdapter.StaggeredBannerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.openLayout = null;

        // Removing the listener drops the anonymous listener's reference to the holder.
        imageClickView.setOnClickListener(null);
        imageClickView = null;
    }
}
