/*
 * Connects a BackgroundHorizontalAdapter.ViewHolder to the views inside its item layout. The
 * constructor looks up the image view and the two overlay layouts by id, casts them, and stores
 * them in the holder's fields. It also puts a click listener on the card view that calls the
 * holder's onClick. unbind undoes both steps, and it may run only once per binding.
 */
package com.dorratra.app.logomakers.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.postermaker.app.R;

public class BackgroundHorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BackgroundHorizontalAdapter.ViewHolder target;
    /**
     * The card view is kept here rather than in the holder, so that unbind can remove its click
     * listener later.
     */
    private View cardView;

    public BackgroundHorizontalAdapter$ViewHolder_ViewBinding(final BackgroundHorizontalAdapter.ViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a layout mismatch fails when the holder is created.
        target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_background_item_image_view, "field 'imageView'", ImageView.class);
        target.premiumLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_background_item_premium_layout, "field 'premiumLayout'", FrameLayout.class);
        target.openLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_background_item_open_layout, "field 'openLayout'", FrameLayout.class);
        this.cardView = butterknife.internal.Utils.findRequiredView(source, R.id.select_background_item_card_view, "method 'onClick'");
        // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
        // fast double tap reaches onClick only once.
        this.cardView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    public void unbind() {
        BackgroundHorizontalAdapter.ViewHolder target = this.target;
        if (target != null) {
            // Clearing target first makes any later unbind call fall through to the exception
            // below.
            this.target = null;
            target.imageView = null;
            target.premiumLayout = null;
            target.openLayout = null;
            this.cardView.setOnClickListener(null);
            this.cardView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
