/*
 * Shows the introductory subscription offer with a countdown to the end of the intro period.
 * onCreateView binds the views, starts a billing connection and configures the screen from the
 * products' purchased flags. Once purchase history arrives, configureScreen runs again so those
 * flags reflect the history. The countdown runs between onResume and onStop; when the remaining
 * time falls outside zero to one day, the activity is replaced by the half-off promo. The annual
 * radio button's tag carries the plan choice, which onGetStartedClick turns into a
 * SubYearly04Intro or SubMonthly05Intro for the listener.
 */
package com.dorratra.app.logomakers.main;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import timber.log.Timber;

import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.billing.SkuStore;
import com.dorratra.app.logomakers.billing.SubMonthly05Intro;
import com.dorratra.app.logomakers.billing.SubYearly04Intro;
import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.postermaker.app.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SubsPromoIntroductoryFragment extends Fragment {

  @BindView(R.id.subs_promo_annual_info)
  LinearLayout annualInfoLayout;
  @BindView(R.id.subs_promo_monthly_info)
  LinearLayout monthlyInfoLayout;
  @BindView(R.id.subs_promo_annual_info_price)
  DorraTraTextView annualInfoTextView;
  @BindView(R.id.subs_promo_monthly_info_price)
  DorraTraTextView monthlyInfoTextView;
  @BindView(R.id.subs_promo_annual_info_discount)
  DorraTraTextView annualDiscountTextView;
  @BindView(R.id.subs_promo_gift_info_primary)
  DorraTraTextView giftIntoTextView;
  @BindView(R.id.subs_promo_monthly_info_radio_btn)
  ImageView monthlyRadioBtn;
  @BindView(R.id.subs_promo_annual_info_radio_btn)
  ImageView annualRadioBtn;
  @BindView(R.id.subs_promo_gift_info_countdown_hours)
  DorraTraTextView countdownHours;
  @BindView(R.id.subs_promo_gift_info_countdown_minutes)
  DorraTraTextView countdownMinutes;
  @BindView(R.id.subs_promo_gift_info_countdown_seconds)
  DorraTraTextView countdownSeconds;

  /**
   * The live timer, or null when none is running; cancelCountdown keeps at most one in existence.
   */
  private CountDownTimer countDownTimer;

  private SubsPromoFragment.SubsPromoListener listener;

  /**
   * Created in initBilling; its setup callback triggers the purchase history query.
   */
  private BillingManager billingClient;

  public static SubsPromoIntroductoryFragment newInstance() {

    return new SubsPromoIntroductoryFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      listener = (SubsPromoFragment.SubsPromoListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().toString()
          + " must implement SubsPromoListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_subs_promo_introductory, container, false);
    // Binding must come before initBilling and configureScreen, because both may touch the bound
    // views.
    ButterKnife.bind(this, view);

    initBilling();
    configureScreen();

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AnalyticsReporter.newEventBuilder(getContext())
        .setEventName(AnalyticsReporter.EventName.SubsScreenIntroductory)
        .send();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Restarted on every resume, so the display is recomputed from the stored end time instead of
    // resuming a timer that onStop cancelled.
    startCountdown();
  }

  @Override
  public void onStop() {
    super.onStop();

    // Cancelled on stop so that ticks do not update the views while the fragment is not visible.
    cancelCountdown();
  }

  private void configureScreen() {
    // A purchased intro product hides its row. These flags can change after the purchase history
    // query, which is why this method runs a second time.
    boolean shouldNotShowYearly = SubYearly04Intro.purchased();
    boolean shouldNotShowMonthly = SubMonthly05Intro.purchased();
    Timber.i("configureScreen shouldNotShowYearly %s shouldNotShowMonthly %s",
        shouldNotShowYearly, shouldNotShowMonthly);

    // With neither intro product available, the listener's onError handles the fallback and no
    // prices are bound.
    if (shouldNotShowYearly && shouldNotShowMonthly) {
      Timber.i("Both introductory products were used already, initiate fallback");
      if (listener != null) {
        listener.onError();
      }
      return;
    }

    bindPriceTexts();
    // select the annual plan by default
    onAnnualBtnClick();

    // At most one row is hidden here. If monthly is used up, the annual default stays. If only
    // yearly is used up, the annual row is hidden and the selection moves to monthly, so the tag
    // no longer points at a hidden plan.
    if (shouldNotShowMonthly) {
      monthlyInfoLayout.setVisibility(View.GONE);
    } else {
      if (shouldNotShowYearly) {
        annualInfoLayout.setVisibility(View.GONE);
        onMonthlyBtnClick();
      }
    }
  }

  private void bindPriceTexts() {
    if (listener != null) {
      listener.setHeaderImage(R.drawable.ic_subs_gift_illustration);
    }

    giftIntoTextView.setText(getString(R.string.subs_promo_introductory_3_month_price,
        SubYearly04Intro.introPrice()));
    annualInfoTextView.setText(getString(R.string.subs_promo_annual_per_year_short,
        SubYearly04Intro.defaultPrice()));
    monthlyInfoTextView.setText(getString(R.string.subs_promo_monthly_per_month_short,
        SubMonthly05Intro.defaultPrice()));

    // calculate monthly to yearly discount
    long fullAnnualPrice = SubMonthly05Intro.defaultAmount() * 12L;
    // Example: a monthly amount of 500 gives a full annual price of 6000; with a yearly amount of
    // 4000 the discount is 2000.
    long annualDiscount = fullAnnualPrice - SubYearly04Intro.defaultAmount();
    // Integer division truncates, so 100 * 2000 / 6000 gives 33. The monthly amount must be
    // nonzero, because the full annual price is the divisor.
    long annualDiscountPercent = 100L * annualDiscount / fullAnnualPrice;

    Timber.i("fullAnnualPrice %s , annualDiscount %s , annualDiscountPercent %s, ",
        fullAnnualPrice, annualDiscount, annualDiscountPercent);
    // The percent sign is passed as a format argument rather than written into the string
    // resource.
    annualDiscountTextView.setText(getString(R.string.subs_promo_annual_plan_discount,
        annualDiscountPercent, "%"));
  }

  private void startCountdown() {
    // count down to the end of intro period.
    long endTime = PromoManager.getIntroPromoEndTime();
    // Negative once the end time has passed.
    long millisTillEnd = endTime - System.currentTimeMillis();
    Timber.i("setConfigureTypeIntroductory millisTillEnd: %s", millisTillEnd + "");
    // Outside zero to one day the countdown is not shown. Instead, the screen switches to the
    // half-off promo and finishes this activity, unless the activity is already unusable.
    if (millisTillEnd < 0 || millisTillEnd > TimeUnit.DAYS.toMillis(1)) {
      Timber.i("setConfigureTypeIntroductory failure , exiting screen");
      if (!AppUtils.isActivityUnusable(getActivity())) {
        PromoManager.startIntroToHalfOffPromo(getActivity(), false);
        getActivity().finish();
      }
    } else {
      // Cancelling first stops a timer left over from an earlier resume, so two timers never write
      // to the same views.
      cancelCountdown();
      // Ticks about once a second; onFinish shows zeros.
      countDownTimer = new CountDownTimer(millisTillEnd, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          updateCountdown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
          updateCountdown(0);
        }
      }.start();
    }
  }

  private void cancelCountdown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  private void updateCountdown(long millisUntilFinished) {
    if (millisUntilFinished < 0) {
      millisUntilFinished = 0;
    }
    // Capped at one day, 86,400,000 ms, which fits in an int. Example: 3,725,000 ms is 3725 s,
    // giving 5 seconds, 62 % 60 = 2 minutes and 1 hour, shown as 01, 02 and 05.
    int millis = (int) Math.min(millisUntilFinished, TimeUnit.DAYS.toMillis(1));
    int seconds = (millis / 1000) % 60;
    int minutes = ((millis / 1000) / 60) % 60;
    // Hours are not taken modulo 24, so exactly one day shows 24.
    int hours = ((millis / 1000) / 60) / 60;

    // Locale.ENGLISH keeps the two-digit formatting in ASCII digits whatever the device locale is.
    countdownHours.setText(String.format(Locale.ENGLISH, "%02d", hours));
    countdownMinutes.setText(String.format(Locale.ENGLISH, "%02d", minutes));
    countdownSeconds.setText(String.format(Locale.ENGLISH, "%02d", seconds));
  }

  private void initBilling() {
    // Skipped when the activity is unusable. In that case billingClient stays null and
    // configureScreen runs only once, from onCreateView.
    if (AppUtils.isActivityUnusable(getActivity())) {
      return;
    }
    billingClient = new BillingManager(getActivity(), new BillingManager.BillingListener() {

      // The purchase and consume callbacks do nothing here; this screen only needs purchase
      // history.
      @Override
      public void onPurchasesUpdated2(List<Purchase> purchases) {
      }

      @Override
      public void onConsumed(String sku, int responseCode) {
      }

      @Override
      public void onSetupResult(BillingManager.BillingListener.SetupResult setupResult) {
        // Setup completes asynchronously, so the activity may already be gone by now.
        if (AppUtils.isActivityUnusable(getActivity())) {
          return;
        }

        // After billing client is setup, we need to query purchase history
        billingClient.queryPurchaseHistory(new BillingManager.HistoryCallback() {
          @Override
          public void onHistoryReceived() {
            Timber.i("onHistoryQueryFinished");
            // Reconfigures now that the purchased flags reflect the history; this may hide a row
            // or call onError.
            configureScreen();
          }
        });
      }
    }, false, false);
  }

  @OnClick(R.id.subs_promo_monthly_info)
  public void onMonthlyBtnClick() {
    monthlyRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_selected);
    annualRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_unselected);
    // Only the annual button's tag records the choice; its unselected value means monthly.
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
        .setEventName(AnalyticsReporter.EventName.SubsScreenIntroductoryClick)
        .send();

    if (listener != null) {
      // Reads the tag set by onAnnualBtnClick or onMonthlyBtnClick during configureScreen.
      boolean yearlySelected =
          ((int) annualRadioBtn.getTag()) == R.drawable.ic_subs_promo_circle_selected;
      SkuStore selectedSubs =
          yearlySelected ? new SubYearly04Intro() : new SubMonthly05Intro();

      listener.onProductSelected(selectedSubs);
    }
  }
}
