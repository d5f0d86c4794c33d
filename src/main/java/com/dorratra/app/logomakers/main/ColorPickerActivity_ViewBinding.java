/*
 * Binding class used by ButterKnife for ColorPickerActivity. It assigns the toolbar and recycler
 * view fields from the source view and fails if either view is missing or has the wrong type.
 * unbind nulls those fields and may be called only once.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class ColorPickerActivity_ViewBinding implements Unbinder {
  private ColorPickerActivity target;

  public ColorPickerActivity_ViewBinding(ColorPickerActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the view cannot be
    // bound.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.color_picker_toolbar, "field 'toolbar'", com.dorratra.app.logomakers.view.DorraTraToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.color_picker_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ColorPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw instead of silently doing nothing.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }

}
