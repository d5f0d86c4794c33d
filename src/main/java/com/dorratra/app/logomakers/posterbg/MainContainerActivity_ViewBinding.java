/*
 * Fills and clears MainContainerActivity's three bound views. The constructor looks up each view
 * by id in the source view and casts it to the field's type, and unbind nulls all three. Once
 * unbind has run, calling it again throws IllegalStateException.
 */
package com.dorratra.app.logomakers.posterbg;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.common.MainBottomTabStrip;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class MainContainerActivity_ViewBinding implements Unbinder {
  private MainContainerActivity target;

  public MainContainerActivity_ViewBinding(MainContainerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view is of
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_container_toolbar, "field 'toolbar'", DorraTraToolbar.class);
    target.mainPager = Utils.findRequiredViewAsType(source, R.id.main_container_pager, "field 'mainPager'", ViewPager.class);
    target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.main_container_bottom_tab_strip, "field 'bottomTabLayout'", MainBottomTabStrip.class);
  }

  @Override
  public void unbind() {
    MainContainerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the exception above.
    this.target = null;

    target.toolbar = null;
    target.mainPager = null;
    target.bottomTabLayout = null;
  }
}
