/*
 * Assigns the activity's toolbar field from the view with id show_more_toolbar in the given root.
 * On unbind it clears both that field and the stored target.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class ShowMoreBackgroundsActivity_ViewBinding implements Unbinder {
  private ShowMoreBackgroundsActivity target;

  public ShowMoreBackgroundsActivity_ViewBinding(ShowMoreBackgroundsActivity target,
      View source) {
    this.target = target;

    // Throws if the layout lacks show_more_toolbar or the view is not a DorraTraToolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.show_more_toolbar, "field 'toolbar'", DorraTraToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowMoreBackgroundsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // nulling the field again.
    this.target = null;

    target.toolbar = null;
  }
}
