/*
 * Shows the rate-us screen, records each showing in PreferenceStore, and wires its buttons: the
 * later and close buttons just finish the activity, while the rate button stores a flag, calls
 * AppUtils.openAppStoreLink and then finishes.
 */
package com.dorratra.app.logomakers.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;

public class RateUsActivity extends AppCompatActivity {
    @BindView(R.id.rate_us_instructions_tv)
    DorraTraTextView infoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us_new);
        // ButterKnife.bind must follow setContentView, because it looks up infoTextView in the
        // layout that was just inflated.
        ButterKnife.bind(this);

        infoTextView.setText(getString(R.string.rate_us_instructions, getString(R.string.app_name)));

        // Stores the time of this showing and raises the show counter by one; with no stored
        // counter the default 0 makes the first showing store 1.
        PreferenceStore.putLongByRes(R.string.pref_rate_us_new_dialog_show_date,
                System.currentTimeMillis());
        int rateUsActivityShowTime =
                PreferenceStore.getIntByRes(R.string.pref_rate_us_new_dialog_show_times, 0);
        PreferenceStore.putIntByRes(R.string.pref_rate_us_new_dialog_show_times,
                rateUsActivityShowTime + 1);
    }

    @OnClick({R.id.later_btn, R.id.rate_us_close_btn})
    public void onLaterClick() {
        finish();
    }

    @OnClick(R.id.rate_btn)
    public void onRateClick() {
        // The flag is written before the link is opened, so it is already stored whatever
        // openAppStoreLink then does.
        PreferenceStore.putBooleanByRes(R.string.pref_rate_us_in_store, true);
        AppUtils.openAppStoreLink(this);
        finish();
    }
}
