/*
 * Connects a SubsPromoIntroductoryFragment to its inflated layout by looking up eleven required
 * views into the fragment's fields. These are both plan rows, the price, discount and gift texts,
 * the radio buttons and the three countdown texts. It also wires the annual row, the monthly row
 * and the get started button to the fragment's click methods. The three clickable views are kept
 * here so unbind can remove their listeners. unbind may run once; it nulls every field this
 * binding set.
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

public class SubsPromoIntroductoryFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which checks it to reject a second call.
   */
  private SubsPromoIntroductoryFragment target;

  /**
   * The same view as the fragment's annualInfoLayout, kept so its listener can still be removed
   * after the fragment's field is cleared.
   */
  private View annualInfoView;

  private View monthlyInfoView;

  private View getStartedView;

  public SubsPromoIntroductoryFragment_ViewBinding(final SubsPromoIntroductoryFragment target,
      View source) {
    this.target = target;

    View view;
    // The row is looked up once and used both as the fragment's layout field and as a click
    // target; the quoted text names both for the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.subs_promo_annual_info, "field 'annualInfoLayout' and method 'onAnnualBtnClick'");
    // castView throws if the view found is not a LinearLayout.
    target.annualInfoLayout = Utils.castView(view, R.id.subs_promo_annual_info, "field 'annualInfoLayout'", LinearLayout.class);
    annualInfoView = view;
    // The debouncing listener filters out clicks that arrive in quick succession before calling
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnnualBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_promo_monthly_info, "field 'monthlyInfoLayout' and method 'onMonthlyBtnClick'");
    target.monthlyInfoLayout = Utils.castView(view, R.id.subs_promo_monthly_info, "field 'monthlyInfoLayout'", LinearLayout.class);
    monthlyInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMonthlyBtnClick();
      }
    });
    target.annualInfoTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_price, "field 'annualInfoTextView'", DorraTraTextView.class);
    target.monthlyInfoTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_monthly_info_price, "field 'monthlyInfoTextView'", DorraTraTextView.class);
    target.annualDiscountTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_discount, "field 'annualDiscountTextView'", DorraTraTextView.class);
    target.giftIntoTextView = Utils.findRequiredViewAsType(source, R.id.subs_promo_gift_info_primary, "field 'giftIntoTextView'", DorraTraTextView.class);
    target.monthlyRadioBtn = Utils.findRequiredViewAsType(source, R.id.subs_promo_monthly_info_radio_btn, "field 'monthlyRadioBtn'", ImageView.class);
    target.annualRadioBtn = Utils.findRequiredViewAsType(source, R.id.subs_promo_annual_info_radio_btn, "field 'annualRadioBtn'", ImageView.class);
    // The fragment writes these three texts on every countdown tick, so the layout must contain
    // all of them or binding fails here.
    target.countdownHours = Utils.findRequiredViewAsType(source, R.id.subs_promo_gift_info_countdown_hours, "field 'countdownHours'", DorraTraTextView.class);
    target.countdownMinutes = Utils.findRequiredViewAsType(source, R.id.subs_promo_gift_info_countdown_minutes, "field 'countdownMinutes'", DorraTraTextView.class);
    target.countdownSeconds = Utils.findRequiredViewAsType(source, R.id.subs_promo_gift_info_countdown_seconds, "field 'countdownSeconds'", DorraTraTextView.class);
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
    SubsPromoIntroductoryFragment target = this.target;
    // Throws on a second call, because target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the fragment holds no reference to the destroyed view hierarchy.
    target.annualInfoLayout = null;
    target.monthlyInfoLayout = null;
    target.annualInfoTextView = null;
    target.monthlyInfoTextView = null;
    target.annualDiscountTextView = null;
    target.giftIntoTextView = null;
    target.monthlyRadioBtn = null;
    target.annualRadioBtn = null;
    target.countdownHours = null;
    target.countdownMinutes = null;
    target.countdownSeconds = null;

    // Detaching the listeners drops the reference to the fragment that each of them captured.
    annualInfoView.setOnClickListener(null);
    annualInfoView = null;
    monthlyInfoView.setOnClickListener(null);
    monthlyInfoView = null;
    getStartedView.setOnClickListener(null);
    getStartedView = null;
  }
}
