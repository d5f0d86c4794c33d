/*
 * Binds TemplatesFragment's view fields to views found by id under the given root. Utils throws
 * when a required view is missing or has the wrong type. The retry button's click is routed to
 * onReloadClick. unbind clears those fields and the click listener.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;
import com.victor.loading.rotate.RotateLoading;

public class TemplatesFragment_ViewBinding implements Unbinder {
    private TemplatesFragment target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View reloadView;

    public TemplatesFragment_ViewBinding(final TemplatesFragment target, View source) {
        this.target = target;

        View view;
        target.bannersRecyclerView = Utils.findRequiredViewAsType(source, R.id.template_banner_title_recycler_view, "field 'bannersRecyclerView'", RecyclerView.class);
        target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.template_loading_text_view, "field 'loadingTextView'", TextView.class);
        target.rotateLoadingView = Utils.findRequiredViewAsType(source, R.id.template_rotate_loading, "field 'rotateLoadingView'", RotateLoading.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.template_error_text_view, "field 'errorTextView'", TextView.class);
        // The same view serves as both the reloadBtn field and the click target, so it is looked
        // up once and then cast.
        view = Utils.findRequiredView(source, R.id.template_try_again_btn, "field 'reloadBtn' and method 'onReloadClick'");
        target.reloadBtn = Utils.castView(view, R.id.template_try_again_btn, "field 'reloadBtn'", TextView.class);
        reloadView = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        TemplatesFragment target = this.target;
        // A second unbind throws, because the target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannersRecyclerView = null;
        target.loadingTextView = null;
        target.rotateLoadingView = null;
        target.errorTextView = null;
        target.reloadBtn = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
