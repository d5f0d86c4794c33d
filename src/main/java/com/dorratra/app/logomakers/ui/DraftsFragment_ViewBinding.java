/*
 * Connects DraftsFragment's recycler view and empty-list label fields to the views in its inflated
 * layout and clears them again on unbind. Utils.findRequiredViewAsType throws an exception naming
 * the field if an id is missing or the view has the wrong type. A second call to unbind throws
 * IllegalStateException because the target reference is already null.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class DraftsFragment_ViewBinding implements Unbinder {
  private DraftsFragment target;

  public DraftsFragment_ViewBinding(DraftsFragment target, View source) {
    this.target = target;

    target.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.drafts_empty_list_text_view, "field 'emptyListTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drafts_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DraftsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyListTextView = null;
    target.recyclerView = null;
  }
}
