/*
 * ButterKnife binding for the main strip. It finds the five tab views by id, casts four of them
 * into the strip's button fields and gives all five a debounced click listener that calls the
 * matching handler. The watermark view is looked up only for its click, so the strip holds no
 * field for it. Any missing id or wrong view type stops binding with an error naming the field or
 * method.
 */
package com.dorratra.app.logomakers.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class MainBottomTabStrip_ViewBinding implements Unbinder {
  private MainBottomTabStrip target;

  private View templatesView;

  private View createView;

  private View draftsView;

  private View growView;

  private View watermarkView;

  public MainBottomTabStrip_ViewBinding(MainBottomTabStrip target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bottom_tab_templates_btn, "field 'templatesBtn' and method 'onTemplatesClick'");
    target.templatesBtn = Utils.castView(view, R.id.bottom_tab_templates_btn, "field 'templatesBtn'", EditBottomTabStripBtn.class);
    templatesView = view;
    // Debounced, so a rapid second tap is dropped before it reaches onTemplatesClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemplatesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_tab_create_btn, "field 'createBtn' and method 'onCreateClick'");
    target.createBtn = Utils.castView(view, R.id.bottom_tab_create_btn, "field 'createBtn'", EditBottomTabStripBtn.class);
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_tab_drafts_btn, "field 'draftsBtn' and method 'onDraftsClick'");
    target.draftsBtn = Utils.castView(view, R.id.bottom_tab_drafts_btn, "field 'draftsBtn'", EditBottomTabStripBtn.class);
    draftsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDraftsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_tab_grow_btn, "field 'growBtn' and method 'onGrowClick'");
    target.growBtn = Utils.castView(view, R.id.bottom_tab_grow_btn, "field 'growBtn'", EditBottomTabStripBtn.class);
    growView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGrowClick();
      }
    });
    // Still required even though no field is assigned, so a layout without this id fails here.
    view = Utils.findRequiredView(source, R.id.bottom_tab_watermark_btn, "method 'onWatermarkClick'");
    watermarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWatermarkClick();
      }
    });
  }

  /**
   * Does nothing. The listeners stay installed and the strip's fields stay assigned.
   */
  @Override
  public void unbind() {
  }
}
