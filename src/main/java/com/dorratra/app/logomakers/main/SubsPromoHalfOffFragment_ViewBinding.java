/*
 * Connects a SubsPromoHalfOffFragment to its inflated layout by looking up six required views into
 * the fragment's fields. It wires the monthly row, the annual row and the get started button to
 * the fragment's click methods. Those three clickable views are kept here, not in the fragment, so
 * unbind can detach their listeners. unbind may run only once; it nulls the fragment's view fields
 * and this object's references.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.postermaker.app.R;

public class SubsPromoHalfOffFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private SubsPromoHalfOffFragment target;

  private View monthlyInfoView;

  private View annualInfoView;

  private View getStartedView;

  public SubsPromoHalfOffFragment_ViewBinding(final SubsPromoHalfOffFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field in its message, if the id is absent from the
    // layout or the view is not of the requested type.
    target.annualOriginalInfoTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_original_price, "field 'annualOriginalInfoTextView'", DorraTraTextView.class);
    target.monthlyOriginalInfoTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_monthly_info_original_price, "field 'monthlyOriginalInfoTextView'", DorraTraTextView.class);
    target.annualInfoTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_price, "field 'annualInfoTextView'", DorraTraTextView.class);
    target.monthlyInfoTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_monthly_info_price, "field 'monthlyInfoTextView'", DorraTraTextView.class);
    target.monthlyRadioBtn = Utils.findRequiredViewAsType(source, R.id.subs_promo_monthly_info_radio_btn, "field 'monthlyRadioBtn'", ImageView.class);
    target.annualRadioBtn = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_radio_btn, "field 'annualRadioBtn'", ImageView.class);
    // The monthly and annual rows are only click targets here; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.subs_promo_monthly_info, "method 'onMonthlyBtnClick'");
    monthlyInfoView = view;
    // The debouncing listener filters out clicks that arrive in quick succession before the
    // fragment's handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMonthlyBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_promo_annual_info, "method 'onAnnualBtnClick'");
    annualInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnnualBtnClick();
      }
    });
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
    SubsPromoHalfOffFragment target = this.target;
    // A second call throws, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.annualOriginalInfoTextView = null;
    target.monthlyOriginalInfoTextView = null;
    target.annualInfoTextView = null;
    target.monthlyInfoTextView = null;
    target.monthlyRadioBtn = null;
    target.annualRadioBtn = null;

    // Removing the listeners releases the reference to the fragment that each of them captured.
    monthlyInfoView.setOnClickListener(null);
    monthlyInfoView = null;
    annualInfoView.setOnClickListener(null);
    annualInfoView = null;
    getStartedView.setOnClickListener(null);
    getStartedView = null;
  }
}
