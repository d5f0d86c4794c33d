/*
 * Binds the indicator's five dot image views from its inflated layout and clears them again on
 * unbind. A missing or wrongly typed dot view throws during construction. A second unbind throws
 * because target is already null, and after unbinding the indicator no longer holds any dot view.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class IntroDotIndicator_ViewBinding implements Unbinder {
    private IntroDotIndicator target;

    public IntroDotIndicator_ViewBinding(IntroDotIndicator target, View source) {
        this.target = target;

        target.dot01 = Utils.findRequiredViewAsType(source, R.id.dot_01_image_view, "field 'dot01'", ImageView.class);
        target.dot02 = Utils.findRequiredViewAsType(source, R.id.dot_02_image_view, "field 'dot02'", ImageView.class);
        target.dot03 = Utils.findRequiredViewAsType(source, R.id.dot_03_image_view, "field 'dot03'", ImageView.class);
        target.dot04 = Utils.findRequiredViewAsType(source, R.id.dot_04_image_view, "field 'dot04'", ImageView.class);
        target.dot05 = Utils.findRequiredViewAsType(source, R.id.dot_05_image_view, "field 'dot05'", ImageView.class);
    }

    public void unbind() {
        IntroDotIndicator target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dot01 = null;
        target.dot02 = null;
        target.dot03 = null;
        target.dot04 = null;
        target.dot05 = null;
    }
}
