/*
 * Looks up the view with id select_logo_recycler_view in the given root and assigns it to the
 * fragment's recyclerView, throwing if the view is missing or is not a RecyclerView. unbind clears
 * that field and target, and a second unbind throws IllegalStateException.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class SelectLogoFragment_ViewBinding implements Unbinder {
  private SelectLogoFragment target;

  public SelectLogoFragment_ViewBinding(SelectLogoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.select_logo_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLogoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
