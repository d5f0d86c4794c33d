/*
 * Offers a yearly and a monthly trial plan and tells the host activity which one was chosen.
 * onCreateView fills in both prices and the yearly saving, optionally hides the monthly row, and
 * marks yearly as selected. The two rows switch the selection, and the start button sends the
 * matching product to the listener.
 */
package com.dorratra.app.logomakers.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.billing.SkuStore;
import com.dorratra.app.logomakers.billing.SubMonthly04Trial;
import com.dorratra.app.logomakers.billing.SubYearly04Trial;
import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.postermaker.app.R;

public class SubsPromoFragment extends Fragment {

    @BindView(R.id.subs_promo_annual_info_radio_btn) ImageView annualRadioBtn;
    @BindView(R.id.subs_promo_weekly_info_radio_btn) ImageView weeklyRadioBtn;

    @BindView(R.id.subs_promo_annual_info_price) DorraTraTextView annualInfoText;
    @BindView(R.id.subs_promo_annual_info_discount) DorraTraTextView annualDiscountText;
    @BindView(R.id.subs_promo_weekly_info_price) DorraTraTextView weeklyInfoText;

    @BindView(R.id.subs_promo_annual_info) LinearLayout annualLayout;
    @BindView(R.id.subs_promo_weekly_info) LinearLayout weeklyLayout;

    /**
     * The host activity, set in onAttach and called when the user confirms a plan.
     */
    private SubsPromoListener listener;

    /**
     * The flag decides whether the monthly row and the discount label are shown.
     */
    public static SubsPromoFragment newInstance(boolean showMonthly) {
        SubsPromoFragment fragment = new SubsPromoFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_show_monthly", showMonthly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement SubsPromoListener; otherwise attaching throws with a clearer
            // message.
            listener = (SubsPromoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement SubsPromoListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_subs_promo, container, false);
        ButterKnife.bind(this, rootView);
        // Falls back to true, showing the monthly row, if the argument is absent.
        boolean showMonthly = getArguments().getBoolean("extra_show_monthly", true);
        applyPlanVisibility(showMonthly);
        return rootView;
    }

    private void applyPlanVisibility(boolean showMonthly) {
        bindPlanTexts();
        if (!showMonthly) {
            weeklyLayout.setVisibility(View.GONE);
            // The discount compares with the monthly plan, so it is hidden together with that row.
            annualDiscountText.setVisibility(View.GONE);
        }
    }

    private void bindPlanTexts() {
        annualInfoText.setText(getString(R.string.subs_promo_annual_per_year, SubYearly04Trial.defaultPrice()));
        weeklyInfoText.setText(getString(R.string.subs_promo_monthly_per_month, SubMonthly04Trial.defaultPrice()));
        long monthlyAmount = SubMonthly04Trial.defaultAmount();
        long annualAmount = SubYearly04Trial.defaultAmount();
        // With a monthly amount of 10 and a yearly amount of 60, the saving is 120 - 60 = 60 and
        // the rate is 60 * 100 / 120 = 50; integer division rounds down, and the monthly amount
        // must not be 0.
        long amountSaved = monthlyAmount * 12 - annualAmount;
        long discountRate = amountSaved * 100 / (monthlyAmount * 12);
        annualDiscountText.setText(getString(R.string.subs_promo_annual_plan_discount, discountRate, "%"));
        // Yearly starts selected, which also sets the tag that onGetStartedClick reads.
        onAnnualBtnClick();
    }

    //region event handlers

    @OnClick(R.id.subs_promo_annual_info)
    public void onAnnualBtnClick() {
        annualRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_selected);
        // The tag records the selection, since the shown image can't be read back; only the annual
        // button carries it.
        annualRadioBtn.setTag(R.drawable.ic_subs_promo_circle_selected);
        weeklyRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_unselected);
    }

    @OnClick(R.id.subs_promo_weekly_info)
    public void onWeeklyBtnClick() {
        weeklyRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_selected);
        annualRadioBtn.setImageResource(R.drawable.ic_subs_promo_circle_unselected);
        annualRadioBtn.setTag(R.drawable.ic_subs_promo_circle_unselected);
    }

    @OnClick(R.id.subs_promo_get_started_btn)
    public void onGetStartedClick() {
        if (listener != null) {
            // Yearly unless the tag says unselected; bindPlanTexts sets the tag before the view is
            // returned, so the cast always finds a value.
            boolean annualSelected = ((Integer) annualRadioBtn.getTag() == R.drawable.ic_subs_promo_circle_selected);
            SkuStore skuInfo = annualSelected ? new SubYearly04Trial() : new SubMonthly04Trial();
            listener.onProductSelected(skuInfo);
        }
    }

    //endregion

    public interface SubsPromoListener {
        void onError();
        void setHeaderImage(int resId);
        void onProductSelected(SkuStore skuInfo);
    }
}
