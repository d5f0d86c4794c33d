/*
 * Hooks the get-started button in the fragment's view to onGetStartedClick through a debouncing
 * click listener. On unbind it removes that listener and drops its references. Only the button
 * view is kept here, since the fragment has no bound fields.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.postermaker.app.R;

public class IntroGetStartedFragment_ViewBinding implements Unbinder {
    private IntroGetStartedFragment target;

    private View getStartedView;

    public IntroGetStartedFragment_ViewBinding(IntroGetStartedFragment target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the layout has no such button, naming the handler method in the
        // error.
        view = Utils.findRequiredView(source, R.id.intro_get_started_btn, "method 'onGetStartedClick'");
        getStartedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetStartedClick();
            }
        });
    }

    public void unbind() {
        IntroGetStartedFragment target = this.target;
        // Unbinding twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        this.getStartedView.setOnClickListener(null);
        this.getStartedView = null;
    }
}
