/*
 * Fills the toolbar's seven view fields from an inflated view tree and later clears them again.
 * The constructor looks up each view by id and type and assigns it straight into the toolbar's
 * package-visible fields, so the toolbar must already have inflated its layout into source. unbind
 * nulls all seven fields and can run once per instance, because it clears its own target first and
 * a second call throws.
 */
package com.dorratra.app.logomakers.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class DorraTraToolbar_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null is the sign that the bindings were already
     * cleared.
     */
    private DorraTraToolbar target;

    public DorraTraToolbar_ViewBinding(DorraTraToolbar target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view found is not of the given
        // class; the quoted text names the field in that error.
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", LinearLayout.class);
        target.startBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_start_action_btn, "field 'startBtn'", RelativeLayout.class);
        target.startBtnImage = Utils.findRequiredViewAsType(source, R.id.toolbar_start_action_image_view, "field 'startBtnImage'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_middle_title_text_view, "field 'title'", TextView.class);
        target.middleBtnImage = Utils.findRequiredViewAsType(source, R.id.toolbar_middle_action_image_view, "field 'middleBtnImage'", ImageView.class);
        target.endBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_end_action_btn, "field 'endBtn'", RelativeLayout.class);
        target.endBtnImage = Utils.findRequiredViewAsType(source, R.id.toolbar_end_action_image_view, "field 'endBtnImage'", ImageView.class);
    }


    @Override
    public void unbind() {
        DorraTraToolbar target = this.target;
        // The field is copied to a local and then nulled, so a repeated call stops here instead of
        // clearing the toolbar's fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarLayout = null;
        target.startBtn = null;
        target.startBtnImage = null;
        target.title = null;
        target.middleBtnImage = null;
        target.endBtn = null;
        target.endBtnImage = null;
    }
}
