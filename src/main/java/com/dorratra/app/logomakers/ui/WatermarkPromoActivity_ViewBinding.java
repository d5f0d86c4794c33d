/*
 * Wires WatermarkPromoActivity's negative and positive promo buttons to onLaterClick and
 * onDownloadClick through debouncing click listeners. Each view is kept only so unbind can detach
 * its listener, and calling unbind twice throws.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class WatermarkPromoActivity_ViewBinding implements Unbinder {
    private WatermarkPromoActivity target;

    private View laterView;
    private View downloadView;

    public WatermarkPromoActivity_ViewBinding(final WatermarkPromoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id, with the method name in
        // the message.
        view = Utils.findRequiredView(source, R.id.promo_watermark_negative_btn, "method 'onLaterClick'");
        laterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLaterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.promo_watermark_positive_btn, "method 'onDownloadClick'");
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDownloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        WatermarkPromoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Both listeners are removed so the views no longer call into the activity after
        // unbinding.
        laterView.setOnClickListener(null);
        laterView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}
