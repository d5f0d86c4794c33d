/*
 * Binds the promo fragment's image view and routes its close and positive buttons to onLaterClick
 * and onStartClick through DebouncingOnClickListener, which ignores repeat clicks arriving in
 * quick succession. The button views are kept in fields so that unbind can detach their listeners
 * and drop the references, along with the image view field. Each lookup throws if its id is
 * missing from the layout, and a second unbind throws IllegalStateException.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class PromoDorraTraNewLogoFragment_ViewBinding implements Unbinder {
  private PromoDorraTraNewLogoFragment target;

  /**
   * Kept only so that unbind can remove the listener set on this view.
   */
  private View closeButton;
  private View positiveButton;

  public PromoDorraTraNewLogoFragment_ViewBinding(final PromoDorraTraNewLogoFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.promo_new_logo_image_view, "field 'imageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.promo_new_logo_close_btn, "method 'onLaterClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.promo_new_logo_positive_btn, "method 'onStartClick'");
    positiveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStartClick();
      }
    });
  }

  @Override
  public void unbind() {
    PromoDorraTraNewLogoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
    positiveButton.setOnClickListener(null);
    positiveButton = null;
  }
}
