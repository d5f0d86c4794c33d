/*
 * ButterKnife binding for the edit tab strip. For each of the five ids, it looks up the required
 * view, casts it into the matching EditBottomTabStripBtn field and installs a click listener that
 * calls the strip's handler. Lookups run in the order written, so the first missing or wrongly
 * typed view stops binding with an error that names the field and method. The views are also kept
 * in private fields, but unbind leaves the listeners and fields in place.
 */
package com.dorratra.app.logomakers.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class EditBottomTabStrip_ViewBinding implements Unbinder {
  /**
   * The strip whose fields and handlers are wired. Every listener below captures it.
   */
  private EditBottomTabStrip target;

  private View addTextView;

  private View addStickerView;

  private View selectEffectView;

  private View addImageView;

  private View selectBackgroundView;

  public EditBottomTabStrip_ViewBinding(EditBottomTabStrip target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message thrown when the view is absent or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.edit_bottom_tab_add_text, "field 'addTextBtn' and method 'onAddTextBtnClick'");
    target.addTextBtn = Utils.castView(view, R.id.edit_bottom_tab_add_text, "field 'addTextBtn'", EditBottomTabStripBtn.class);
    addTextView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // reaches onAddTextBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTextBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bottom_tab_add_sticker, "field 'addStickerBtn' and method 'onAddStickerBtnClick'");
    target.addStickerBtn = Utils.castView(view, R.id.edit_bottom_tab_add_sticker, "field 'addStickerBtn'", EditBottomTabStripBtn.class);
    addStickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddStickerBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bottom_tab_select_effect, "field 'selectEffectBtn' and method 'onSelectEffectBtnClick'");
    target.selectEffectBtn = Utils.castView(view, R.id.edit_bottom_tab_select_effect, "field 'selectEffectBtn'", EditBottomTabStripBtn.class);
    selectEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectEffectBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bottom_tab_add_image, "field 'addImageBtn' and method 'onAddImageBtnClick'");
    target.addImageBtn = Utils.castView(view, R.id.edit_bottom_tab_add_image, "field 'addImageBtn'", EditBottomTabStripBtn.class);
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddImageBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bottom_tab_select_background, "field 'selectBackgroundBtn' and method 'onSelectBackgroundBtnClick'");
    target.selectBackgroundBtn = Utils.castView(view, R.id.edit_bottom_tab_select_background, "field 'selectBackgroundBtn'", EditBottomTabStripBtn.class);
    selectBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectBackgroundBtnClick();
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
