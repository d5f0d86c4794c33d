/*
 * Finds the toolbar by id for SelectBackgroundNewActivity and assigns it. unbind clears that field
 * and throws IllegalStateException if called again.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SelectBackgroundNewActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second call is detected.
     */
    private SelectBackgroundNewActivity target;

    public SelectBackgroundNewActivity_ViewBinding(SelectBackgroundNewActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.select_background_toolbar, "field 'toolbar'", DorraTraToolbar.class);
    }

    @Override
    public void unbind() {
        SelectBackgroundNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
