/*
 * Promotional screen for a watermark offer with two buttons, each of which closes the host
 * activity when AppUtils reports it usable. The positive button first calls
 * AppUtils.openSaltWatermarkLink and then finishes.
 */
package com.dorratra.app.logomakers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.postermaker.app.R;

public class PromoWatermarkFragment extends Fragment {
    public static PromoWatermarkFragment newInstance() {
        return new PromoWatermarkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watermark_promo, container, false);
        // Binding attaches the two button listeners, since this fragment has no bound view fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.promo_watermark_negative_btn)
    public void onLaterClick() {
        if (!AppUtils.isActivityUnusable(getActivity())) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.promo_watermark_positive_btn)
    public void onStartClick() {
        if (!AppUtils.isActivityUnusable(getActivity())) {
            // The link call is made while the activity is still running, before finish.
            AppUtils.openSaltWatermarkLink(getActivity());
            getActivity().finish();
        }

    }
}
