/*
 * Connects the intro activity's views and click handlers from an inflated view tree, and undoes
 * all of it on unbind. The constructor fills four plain view fields, then finds the skip and next
 * buttons and stores them both in the activity and in local fields. It routes their clicks to
 * onSkipClick and onNextClick, and unbind nulls every reference and detaches both listeners.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.postermaker.app.R;

public class IntroActivity_ViewBinding implements Unbinder {
    private IntroActivity target;

    private View skipView;
    private View nextView;

    public IntroActivity_ViewBinding(IntroActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has a different type; the
        // quoted text names the field in that error.
        target.termsTextView = Utils.findRequiredViewAsType(source, R.id.intro_terms_tv, "field 'termsTextView'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.intro_view_pager, "field 'viewPager'", ViewPager.class);
        target.bottomPane = Utils.findRequiredViewAsType(source, R.id.intro_bottom_pane, "field 'bottomPane'", LinearLayout.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.intro_indicator, "field 'indicator'", IntroDotIndicator.class);
        view = Utils.findRequiredView(source, R.id.intro_sliding_progress_skip_btn, "field 'skipBtn' and method 'onSkipClick'");
        target.skipBtn = Utils.castView(view, R.id.intro_sliding_progress_skip_btn, "field 'skipBtn'", DorraTraTextView.class);
        // Kept so that unbind can detach this listener later.
        skipView = view;
        // The debouncing listener drops rapid repeat clicks before forwarding one to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.intro_sliding_progress_next_btn, "field 'nextBtn' and method 'onNextClick'");
        target.nextBtn = Utils.castView(view, R.id.intro_sliding_progress_next_btn, "field 'nextBtn'", DorraTraTextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClick();
            }
        });
    }

    public void unbind() {
        IntroActivity target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.termsTextView = null;
        target.viewPager = null;
        target.bottomPane = null;
        target.indicator = null;
        target.skipBtn = null;
        target.nextBtn = null;

        // Removing the listeners stops the buttons from holding callbacks that point at the old
        // activity.
        this.skipView.setOnClickListener(null);
        this.skipView = null;
        this.nextView.setOnClickListener(null);
        this.nextView = null;
    }
}
