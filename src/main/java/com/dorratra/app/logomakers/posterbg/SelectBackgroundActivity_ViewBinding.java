/*
 * Binds the toolbar and progress bar of SelectBackgroundActivity from its layout and clears them
 * on unbind. Each lookup requires the view to exist with the given type and fails at once
 * otherwise. unbind can run once; a second call throws because the target reference is already
 * cleared.
 */
package com.dorratra.app.logomakers.posterbg;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SelectBackgroundActivity_ViewBinding implements Unbinder {
    private SelectBackgroundActivity target;

    public SelectBackgroundActivity_ViewBinding(SelectBackgroundActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.select_background_toolbar, "field 'toolbar'", DorraTraToolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.select_background_progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SelectBackgroundActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.progressBar = null;
    }
}
