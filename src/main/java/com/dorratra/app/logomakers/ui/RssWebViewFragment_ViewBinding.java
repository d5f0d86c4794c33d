/*
 * Binds RssWebViewFragment's views for ButterKnife. The constructor assigns the progress bar, web
 * view, retry button and error text. It attaches debouncing listeners that send retry clicks to
 * onReloadClick and back clicks to onBackClick. unbind clears the fields and both listeners, and
 * it throws if called a second time.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class RssWebViewFragment_ViewBinding implements Unbinder {
    private RssWebViewFragment target;
    private View reloadView;
    private View backBtn;

    public RssWebViewFragment_ViewBinding(RssWebViewFragment target, View source) {
        this.target = target;
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.rss_web_progress_bar, "field 'progressBar'",
                ProgressBar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.rss_web_view, "field 'webView'", WebView.class);
        // The retry view is found once, cast for the reloadBtn field, and kept as the click source
        // for unbinding.
        View view = Utils.findRequiredView(source, R.id.rss_web_try_again_btn, "field 'reloadBtn' and method " +
                "'onReloadClick'");
        target.reloadBtn = Utils.castView(view, R.id.rss_web_try_again_btn, "field 'reloadBtn'",
                TextView.class);
        this.reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onReloadClick();
            }
        });
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.rss_web_error_text_view, "field 'errorTextView'",
                TextView.class);
        // The back button has no field in the fragment, so this binding holds the only reference
        // needed to detach its listener.
        view = Utils.findRequiredView(source, R.id.rss_web_back_btn, "method 'onBackClick'");
        this.backBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        RssWebViewFragment target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.webView = null;
        target.reloadBtn = null;
        target.errorTextView = null;
        // Removing the listeners drops their captured references to the fragment.
        reloadView.setOnClickListener(null);
        reloadView = null;
        backBtn.setOnClickListener(null);
        backBtn = null;
    }
}
