/*
 * Connects a TemplateListHorizontalAdapter.ViewHolder to its item view. The constructor looks up
 * the image, premium and open views into the holder's fields and sends debounced card view clicks
 * to the holder's onClick. unbind clears those fields and the click listener, and works only once.
 */
package com.dorratra.app.logomakers.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class TemplateListHorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TemplateListHorizontalAdapter.ViewHolder target;

  private View cardView;

  public TemplateListHorizontalAdapter$ViewHolder_ViewBinding(final TemplateListHorizontalAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.select_template_item_image_view, "field 'imageView'", ImageView.class);
    target.premiumLayout = Utils.findRequiredViewAsType(source, R.id.select_template_item_premium_layout, "field 'premiumLayout'", FrameLayout.class);
      target.openLayout = Utils.findRequiredViewAsType(source, R.id.select_template_item_open_layout, "field 'openLayout'", FrameLayout.class);
    // The card view is kept here only so unbind can remove its listener. The description names the
    // method it drives, for the error thrown when the id is missing.
    cardView = Utils.findRequiredView(source, R.id.select_template_item_card_view, "method 'onClick'");
    cardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TemplateListHorizontalAdapter.ViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.premiumLayout = null;
      target.openLayout = null;

    cardView.setOnClickListener(null);
    cardView = null;
  }
}
