/*
 * Connects a SubsPromoFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in the fragment's fields. It also attaches click listeners that forward to
 * the fragment's onWeeklyBtnClick, onAnnualBtnClick and onGetStartedClick. The three clickable
 * views are kept here so unbind can detach their listeners. unbind may run once after the
 * constructor; it clears the fragment's view fields and this binding's references.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.postermaker.app.R;

public class SubsPromoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private SubsPromoFragment target;

  /**
   * Held only so unbind can remove the click listener attached to it; the same view is also stored
   * in the fragment as weeklyLayout.
   */
  private View weeklyInfoView;

  private View annualInfoView;

  private View getStartedView;

  public SubsPromoFragment_ViewBinding(final SubsPromoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, if the layout has no view with that id or the
    // view is of another type; the quoted text only feeds that message.
    target.annualInfoText = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_price, "field 'annualInfoText'", DorraTraTextView.class);
    target.weeklyInfoText = Utils.findRequiredViewAsType(source, R.id.subs_promo_weekly_info_price, "field 'weeklyInfoText'", DorraTraTextView.class);
    target.annualDiscountText = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_discount, "field 'annualDiscountText'", DorraTraTextView.class);
    view = Utils.findRequiredView(source, R.id.subs_promo_weekly_info, "field 'weeklyLayout' and method 'onWeeklyBtnClick'");
    target.weeklyLayout = Utils.castView(view, R.id.subs_promo_weekly_info, "field 'weeklyLayout'", LinearLayout.class);
    weeklyInfoView = view;
    // The debouncing listener filters out clicks that arrive in quick succession before forwarding
    // to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeeklyBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_promo_annual_info, "field 'annualLayout' and method 'onAnnualBtnClick'");
    target.annualLayout = Utils.castView(view, R.id.subs_promo_annual_info, "field 'annualLayout'", LinearLayout.class);
    annualInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnnualBtnClick();
      }
    });
    target.weeklyRadioBtn = Utils.findRequiredViewAsType(source, R.id.subs_promo_weekly_info_radio_btn, "field 'weeklyRadioBtn'", ImageView.class);
    target.annualRadioBtn = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_radio_btn, "field 'annualRadioBtn'", ImageView.class);
    // The get started button is not stored in the fragment; only its listener is wired.
    view = Utils.findRequiredView(source, R.id.subs_promo_get_started_btn, "method 'onGetStartedClick'");
    getStartedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetStartedClick();
      }
    });
  }

  @Override
  public void unbind() {
    SubsPromoFragment target = this.target;
    // Rejects a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.annualInfoText = null;
    target.weeklyInfoText = null;
    target.annualDiscountText = null;
    target.weeklyLayout = null;
    target.annualLayout = null;
    target.weeklyRadioBtn = null;
    target.annualRadioBtn = null;

    // Detaching the listeners drops their captured reference to the fragment.
    weeklyInfoView.setOnClickListener(null);
    weeklyInfoView = null;
    annualInfoView.setOnClickListener(null);
    annualInfoView = null;
    getStartedView.setOnClickListener(null);
    getStartedView = null;
  }
}
