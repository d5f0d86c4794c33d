/*
 * Connects the fragment's four focus controls to its click handlers and keeps a reference to each
 * view so that unbind can detach it later. The up label and the up arrow both call
 * onLayerFocusUpBtn, and the down pair both call onLayerFocusDownBtn. The constructor expects all
 * four ids to be present in the source view.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class LayersListFragment_ViewBinding implements Unbinder {
  private LayersListFragment target;

  private View focusUpView;

  private View focusUpArrowView;

  private View focusDownView;

  private View focusDownArrowView;

  public LayersListFragment_ViewBinding(final LayersListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found in source. The quoted text names the bound
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.layer_focus_switch_up, "method 'onLayerFocusUpBtn'");
    focusUpView = view;
    // DebouncingOnClickListener ignores a click that follows another one too closely before it
    // calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayerFocusUpBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_focus_switch_up_arrow, "method 'onLayerFocusUpBtn'");
    focusUpArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayerFocusUpBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_focus_switch_down, "method 'onLayerFocusDownBtn'");
    focusDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayerFocusDownBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_focus_switch_down_arrow, "method 'onLayerFocusDownBtn'");
    focusDownArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayerFocusDownBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws. The first call clears the target and removes every
    // listener the constructor set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    focusUpView.setOnClickListener(null);
    focusUpView = null;
    focusUpArrowView.setOnClickListener(null);
    focusUpArrowView = null;
    focusDownView.setOnClickListener(null);
    focusDownView = null;
    focusDownArrowView.setOnClickListener(null);
    focusDownArrowView = null;
  }
}
