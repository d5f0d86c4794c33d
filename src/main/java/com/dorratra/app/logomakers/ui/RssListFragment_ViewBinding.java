/*
 * Binds RssListFragment's views for ButterKnife. The constructor assigns the toolbar, progress
 * bar, list, refresh layout, retry button and error text. It also routes retry clicks through a
 * debouncing listener to onReloadClick. unbind clears these fields and the listener, and throws if
 * it is called a second time.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class RssListFragment_ViewBinding implements Unbinder {
    private RssListFragment target;
    private View reloadView;

    public RssListFragment_ViewBinding(RssListFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.rss_list_toolbar, "field 'toolbar'",
                DorraTraToolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.rss_list_progress_bar, "field 'progressBar'",
                ProgressBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rss_list_recycler_view, "field 'recyclerView'",
                RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rss_list_swipe_layout,
                "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // The retry view serves both a field and a click method. It is looked up once, cast to
        // TextView for the field, and kept as a plain View for unbinding.
        View view = Utils.findRequiredView(source, R.id.rss_list_try_again_btn, "field 'reloadBtn' and method " +
                "'onReloadClick'");
        target.reloadBtn = Utils.castView(view, R.id.rss_list_try_again_btn, "field 'reloadBtn'",
                TextView.class);
        this.reloadView = view;
        // A DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap starts
        // only one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onReloadClick();
            }
        });
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.rss_list_error_text_view, "field 'errorTextView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        RssListFragment target = this.target;
        // target doubles as the bound flag, so a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.progressBar = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.reloadBtn = null;
        target.errorTextView = null;
        // Removing the listener drops its captured reference to the fragment.
        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
