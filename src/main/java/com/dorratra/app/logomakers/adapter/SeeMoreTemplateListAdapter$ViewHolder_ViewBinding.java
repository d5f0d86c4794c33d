/*
 * Binds a SeeMoreTemplateListAdapter.ViewHolder to its item view with ButterKnife. The constructor
 * finds the image, premium, open and lock views by id and stores them in the holder's fields. It
 * also routes card view clicks to the holder's onClick through a debouncing listener. unbind
 * undoes this once, clearing the holder's fields and the card's click listener.
 */
package com.dorratra.app.logomakers.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class SeeMoreTemplateListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SeeMoreTemplateListAdapter.ViewHolder target;

  private View cardView;

  public SeeMoreTemplateListAdapter$ViewHolder_ViewBinding(final SeeMoreTemplateListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // description string names the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.select_template_item_image_view, "field 'imageView'", ImageView.class);
    target.premiumLayout = Utils.findRequiredViewAsType(source, R.id.select_template_item_premium_layout, "field 'premiumLayout'", FrameLayout.class);
      target.openLayout = Utils.findRequiredViewAsType(source, R.id.select_template_item_open_layout, "field 'openLayout'", FrameLayout.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.select_template_item_lock_image_view, "field 'ivLock'", ImageView.class);
    cardView = Utils.findRequiredView(source, R.id.select_template_item_card_view, "method 'onClick'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap calls onClick once.
    cardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SeeMoreTemplateListAdapter.ViewHolder target = this.target;
    // Clearing target first makes unbind one-shot, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
      target.premiumLayout = null;
      target.openLayout = null;
      target.ivLock = null;

    cardView.setOnClickListener(null);
    cardView = null;
  }
}
