/*
 * Binds RateUsActivity's views for ButterKnife. The constructor assigns infoTextView and attaches
 * debouncing click listeners: the later and close buttons go to onLaterClick and the rate button
 * goes to onRateClick. unbind undoes this, and it can run only once. The button views are kept in
 * fields only so that unbind can detach their listeners.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.postermaker.app.R;

public class RateUsActivity_ViewBinding implements Unbinder {
    private RateUsActivity target;
    private View laterBtn;
    private View closeBtn;
    private View rateBtn;

    /**
     * The description strings are used by ButterKnife's error message when a required id is absent
     * from source.
     */
    public RateUsActivity_ViewBinding(RateUsActivity target, View source) {
        this.target = target;
        target.infoTextView = Utils.findRequiredViewAsType(source, R.id.rate_us_instructions_tv, "field 'infoTextView'",
                DorraTraTextView.class);
        View view = Utils.findRequiredView(source, R.id.later_btn, "method 'onLaterClick'");
        this.laterBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLaterClick();
            }
        });
        // This routes to the same handler as the later button, so both buttons dismiss the screen
        // in the same way.
        view = Utils.findRequiredView(source, R.id.rate_us_close_btn, "method 'onLaterClick'");
        this.closeBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLaterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rate_btn, "method 'onRateClick'");
        this.rateBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRateClick();
            }
        });
    }

    @Override
    public void unbind() {
        RateUsActivity target = this.target;
        // target doubles as the bound flag, so a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.infoTextView = null;
        // Each anonymous listener captures target, so removing the listeners drops the views'
        // references to the activity.
        laterBtn.setOnClickListener(null);
        laterBtn = null;
        closeBtn.setOnClickListener(null);
        closeBtn = null;
        rateBtn.setOnClickListener(null);
        rateBtn = null;
    }
}
