/*
 * Links ConfirmDialogFragment's toolbar and recyclerView fields to views found by id in a source
 * view, and sets them back to null in unbind.
 */
package com.dorratra.app.logomakers.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class ConfirmDialogFragment_ViewBinding implements Unbinder {
  private ConfirmDialogFragment target;

  public ConfirmDialogFragment_ViewBinding(ConfirmDialogFragment target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is another type; the quoted text names the field in
    // the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.see_more_toolbar, "field 'toolbar'", DorraTraToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.see_more_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConfirmDialogFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
