/*
 * Links SeeMoreFragment's recyclerView field to the view with the see-more recycler id, and sets
 * it back to null in unbind.
 */
package com.dorratra.app.logomakers.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class SeeMoreFragment_ViewBinding implements Unbinder {
  private SeeMoreFragment target;

  public SeeMoreFragment_ViewBinding(SeeMoreFragment target, View source) {
    this.target = target;

    // Throws when that id is absent or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.see_more_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SeeMoreFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
