/*
 * Shows the watermark promo full screen with no title bar; ButterKnife binds the layout's views to
 * this activity after setContentView. Both click handlers end the activity, and download first
 * opens the store link when the activity is still usable.
 */
package com.dorratra.app.logomakers.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.postermaker.app.R;

/**
 * The watermark promo as a screen of its own, with the same layout as PromoWatermarkFragment:
 * "later" closes it, "download" opens the watermark app's store link and closes it.
 */
public class WatermarkPromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_watermark_promo);
        ButterKnife.bind(this);
    }

    public void onLaterClick() {
        finish();
    }

    public void onDownloadClick() {
        if (!AppUtils.isActivityUnusable(this)) {
            // The link is opened before finish, while the activity can still launch it.
            AppUtils.openSaltWatermarkLink(this);
        }
        finish();
    }
}
