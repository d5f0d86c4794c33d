/*
 * ButterKnife binder that looks up the toolbar and the grid by id and assigns them to the
 * activity's fields. findRequiredViewAsType throws if a view is missing or has another type.
 */
package com.dorratra.app.logomakers.posterbg;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SavedDraftActivity_ViewBinding implements Unbinder {
  private SavedDraftActivity target;

  public SavedDraftActivity_ViewBinding(SavedDraftActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.saved_design_toolbar, "field 'toolbar'", DorraTraToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.saved_design_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SavedDraftActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
