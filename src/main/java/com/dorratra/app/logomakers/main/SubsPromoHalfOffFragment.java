/*
 * Shows the half-off subscription offer: current yearly and monthly prices from the 05Trial
 * products beside struck-through prices from the 04Trial products, a two-option plan choice, and a
 * get started button. The hosting activity must implement SubsPromoListener, which receives the
 * header image and the chosen product. Views are bound in onCreateView before configureScreen
 * fills them. The annual radio button's tag records which plan is selected and is read back when
 * the user taps get started.
 */
package com.dorratra.app.logomakers.main;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.billing.SkuStore;
import com.dorratra.app.logomakers.billing.SubMonthly04Trial;
import com.dorratra.app.logomakers.billing.SubMonthly05Trial;
import com.dorratra.app.logomakers.billing.SubYearly04Trial;
import com.dorratra.app.logomakers.billing.SubYearly05Trial;
import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.postermaker.app.R;

public class SubsPromoHalfOffFragment extends Fragment {

  @BindView(R.id.subs_promo_annual_info_original_price)
  DorraTraTextView annualOriginalInfoTextView;
  @BindView(R.id.subs_promo_monthly_info_original_price)
  DorraTraTextView monthlyOriginalInfoTextView;
  @BindView(R.id.subs_promo_annual_info_price)
  DorraTraTextView annualInfoTextView;
  @BindView(R.id.subs_promo_monthly_info_price)
  DorraTraTextView monthlyInfoTextView;
  @BindView(R.id.subs_promo_monthly_info_radio_btn)
  ImageView monthlyRadioBtn;
  @BindView(R.id.subs_promo_annual_info_radio_btn)
  ImageView annualRadioBtn;

  /**
   * The hosting activity, cast in onAttach; it is checked for null before every use.
   */
  private SubsPromoFragment.SubsPromoListener listener;

  public static SubsPromoHalfOffFragment newInstance() {

    return new SubsPromoHalfOffFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A failed cast is rethrown with a message naming the activity, so a host that does not
      // implement the interface fails as soon as the fragment attaches.
      listener = (SubsPromoFragment.SubsPromoListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().toString()
          + " must implement SubsPromoListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_subs_promo_half_off, container, false);
    // Binding must come before configureScreen, which writes into the bound views.
    ButterKnife.bind(this, view);
    configureScreen();
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Logs a screen-view event once the view exists; onGetStartedClick logs a separate click
    // event.
    AnalyticsReporter.newEventBuilder(getContext())
        .setEventName(AnalyticsReporter.EventName.SubsScreenHalfOff)
        .send();
  }

  private void configureScreen() {
    if (listener != null) {
      listener.setHeaderImage(R.drawable.ic_subs_gift_illustration);
    }

    annualInfoTextView.setText(getString(R.string.subs_promo_annual_per_year_short,
        SubYearly05Trial.defaultPrice()));
    monthlyInfoTextView.setText(getString(R.string.subs_promo_monthly_per_month_short,
        SubMonthly05Trial.defaultPrice()));

    configureOriginalPrices();
    // Starts with the annual plan selected. This also sets the annual radio tag that
    // onGetStartedClick casts to int.
    onAnnualBtnClick();
  }

  private void configureOriginalPrices() {
    String annualPrice = SubYearly04Trial.defaultPrice();
    setStrikethroughText(annualOriginalInfoTextView, annualPrice);

    String monthlyPrice = SubMonthly04Trial.defaultPrice();
    setStrikethroughText(monthlyOriginalInfoTextView, monthlyPrice);
  }

  private void setStrikethroughText(TextView textView, String text) {
    // The span covers the whole string; for an empty price it is a zero-length span from 0 to 0.
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    // Exclusive on both ends, so text inserted later at either edge would not be struck through.
    builder.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(builder, TextView.BufferType.SPANNABLE);
  }

  @OnClick(R.id.subs_promo_monthly_info)
  public void onMonthlyBtnClick() {
    monthlyRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_selected);
    annualRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_unselected);
    // Only the annual button's tag records the choice; the monthly button is never tagged, so an
    // annual tag holding the unselected drawable means monthly.
    annualRadioBtn.setTag(R.drawable.ic_subs_promo_circle_unselected);
  }

  @OnClick(R.id.subs_promo_annual_info)
  public void onAnnualBtnClick() {
    annualRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_selected);
    annualRadioBtn.setTag(R.drawable.ic_subs_promo_circle_selected);
    monthlyRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_unselected);
  }

  @OnClick(R.id.subs_promo_get_started_btn)
  public void onGetStartedClick() {
    AnalyticsReporter.newEventBuilder(getContext())
        .setEventName(AnalyticsReporter.EventName.SubsScreenHalfOffClick)
        .send();

    if (listener != null) {
      boolean yearlySelected =
          ((int) annualRadioBtn.getTag()) == R.drawable.ic_subs_promo_circle_selected;
      SkuStore selectedSubs =
          yearlySelected ? new SubYearly05Trial() : new SubMonthly05Trial();

      listener.onProductSelected(selectedSubs);
    }
  }
}
