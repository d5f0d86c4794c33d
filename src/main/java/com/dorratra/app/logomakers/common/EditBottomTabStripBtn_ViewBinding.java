/*
 * ButterKnife binding that fills the button's three view fields from its inflated layout when
 * ButterKnife.bind runs in the button's constructor. Every lookup is required, so a missing id or
 * a view of the wrong type fails at bind time with the field's name. unbind does nothing, so the
 * fields stay set.
 */
package com.dorratra.app.logomakers.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class EditBottomTabStripBtn_ViewBinding implements Unbinder {
  private EditBottomTabStripBtn target;

  public EditBottomTabStripBtn_ViewBinding(EditBottomTabStripBtn target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.edit_bottom_tab_text, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.edit_bottom_tab_image, "field 'imageView'", ImageView.class);
    target.indicatorImageView = Utils.findRequiredViewAsType(source, R.id.edit_bottom_tab_indicator_view, "field 'indicatorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
