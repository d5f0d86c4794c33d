/*
 * Connects a BannerTitleAdapter.BannerTitleViewHolder to its views. One root layout view is both a
 * field and the click target. The title text view and background image are looked up and assigned
 * as well. unbind clears the fields and the listener, and it may run only once.
 */
package com.dorratra.app.logomakers.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.postermaker.app.R;

public class BannerTitleAdapter$BannerTitleViewHolder_ViewBinding implements Unbinder {
    private BannerTitleAdapter.BannerTitleViewHolder target;
    private View layoutView;

    public BannerTitleAdapter$BannerTitleViewHolder_ViewBinding(final BannerTitleAdapter.BannerTitleViewHolder target, View source) {
        this.target = target;
        // The same view is looked up once and used for both the layout field and the click
        // handler, which is why the description names both.
        this.layoutView = butterknife.internal.Utils.findRequiredView(source, R.id.item_banner_layout, "field 'layout' and method 'onTitleItemClick'");
        // castView checks that the view found above is a RelativeLayout before it is stored in the
        // holder.
        target.layout = butterknife.internal.Utils.castView(this.layoutView, R.id.item_banner_layout, "field 'layout'", RelativeLayout.class);
        // Clicks pass through a debouncing listener to onTitleItemClick, so quick repeat taps
        // count once.
        this.layoutView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTitleItemClick();
            }
        });
        target.titleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_banner_title_text_view, "field 'titleTextView'", TextView.class);
        target.background = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_banner_title_background_image, "field 'background'", ImageView.class);
    }

    public void unbind() {
        BannerTitleAdapter.BannerTitleViewHolder target = this.target;
        if (target != null) {
            // target is cleared first so that a second unbind call reaches the
            // IllegalStateException.
            this.target = null;
            target.layout = null;
            target.titleTextView = null;
            target.background = null;
            this.layoutView.setOnClickListener(null);
            this.layoutView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
