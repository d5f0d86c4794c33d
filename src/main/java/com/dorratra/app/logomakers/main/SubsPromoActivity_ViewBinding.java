/*
 * Binds SubsPromoActivity's header image and close button. The constructor looks up both by id,
 * throwing if either is missing, and sends debounced close taps to onCloseBtnClick. unbind clears
 * the image field and the listener, and throws if it is called a second time.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class SubsPromoActivity_ViewBinding implements Unbinder {
  private SubsPromoActivity target;

  private View closeBtnView;

  public SubsPromoActivity_ViewBinding(final SubsPromoActivity target, View source) {
    this.target = target;

    View view;
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.subs_promo_header_image, "field 'headerImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.subs_promo_close_btn, "method 'onCloseBtnClick'");
    closeBtnView = view;
    // Debounced, so a rapid double tap calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubsPromoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerImageView = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
