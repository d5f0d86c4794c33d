/*
 * Links StickersListFragment's grid, message text and progress bar fields to views found by id in
 * a source view, and sets all three back to null in unbind.
 */
package com.dorratra.app.logomakers.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class StickersListFragment_ViewBinding implements Unbinder {
  private StickersListFragment target;

  public StickersListFragment_ViewBinding(StickersListFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view has another type, so the layout must
    // contain all three views.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.stickers_list_grid_view, "field 'gridView'", GridView.class);
    target.msgTextView = Utils.findRequiredViewAsType(source, R.id.stickers_list_msg_text_view, "field 'msgTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.stickers_list_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StickersListFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.msgTextView = null;
    target.progressBar = null;
  }
}
