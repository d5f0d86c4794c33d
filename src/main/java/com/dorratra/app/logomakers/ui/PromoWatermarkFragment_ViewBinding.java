/*
 * Routes the watermark promo's negative and positive buttons to onLaterClick and onStartClick,
 * wrapping each in DebouncingOnClickListener so that rapid repeat clicks are ignored. No view
 * fields are set on the fragment, and the two button views are kept here only so that unbind can
 * clear their listeners. Unbind clears the target first and throws IllegalStateException if it was
 * already cleared.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class PromoWatermarkFragment_ViewBinding implements Unbinder {
  private PromoWatermarkFragment target;

  private View negativeButton;
  private View positiveButton;

  public PromoWatermarkFragment_ViewBinding(final PromoWatermarkFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and its message names the method the
    // button would have called.
    view = Utils.findRequiredView(source, R.id.promo_watermark_negative_btn, "method 'onLaterClick'");
    negativeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.promo_watermark_positive_btn, "method 'onStartClick'");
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
    PromoWatermarkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    negativeButton.setOnClickListener(null);
    negativeButton = null;
    positiveButton.setOnClickListener(null);
    positiveButton = null;
  }
}
