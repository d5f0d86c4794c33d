/*
 * Connects the gallery activity's toolbar, recycler view and empty-list label to their views in
 * the given root and clears them again on unbind. Each lookup throws an exception naming the field
 * if the id is absent or the view has the wrong type, so a layout that drops one of these ids
 * fails at bind time. A second unbind throws IllegalStateException because the target reference is
 * already cleared.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class ExportsGalleryActivity_ViewBinding implements Unbinder {
  private ExportsGalleryActivity target;

  public ExportsGalleryActivity_ViewBinding(ExportsGalleryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.exports_gallery_toolbar, "field 'toolbar'", DorraTraToolbar.class);
    target.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.exports_gallery_empty_list_text_view, "field 'emptyListTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.exports_gallery_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ExportsGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.emptyListTextView = null;
    target.recyclerView = null;
  }
}
