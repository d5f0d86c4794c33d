/*
 * Connects EditLogoActivity to its inflated layout. The constructor looks up fifteen views by id
 * and stores them in the activity's fields. It then finds six control buttons and wires each one
 * to an activity method through a ButterKnife debouncing click listener. unbind reverses both
 * steps by nulling those fields and detaching the six listeners, and it may run only once per
 * binding.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.common.EditBottomTabStrip;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;
import com.victor.loading.rotate.RotateLoading;

public class EditLogoActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; unbind sets it to null, and a null value is how a second unbind is
   * detected.
   */
  private EditLogoActivity activity;

  /**
   * The six button references are kept only so unbind can remove their listeners.
   */
  private View stickerHandlesButton;

  private View textHandlesButton;

  private View stickerLayerUpButton;

  private View stickerLayerDownButton;

  private View textLayerUpButton;

  private View textLayerDownButton;

  public EditLogoActivity_ViewBinding(final EditLogoActivity activity, View view) {
    this.activity = activity;

    // findRequiredViewAsType throws IllegalStateException when the id is missing under view or the
    // found view has another type, and the quoted text names the field in that message.
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.edit_logo_toolbar, "field 'toolbar'", DorraTraToolbar.class);
    activity.watermarkImageView = Utils.findRequiredViewAsType(view, R.id.edit_logo_watermark_image_view, "field 'watermarkImageView'", ImageView.class);
    activity.guideline = Utils.findRequiredViewAsType(view, R.id.guidelines, "field 'guideline'", ImageView.class);
    activity.scrollButton = Utils.findRequiredViewAsType(view, R.id.btn_bck1, "field 'scrollButton'", ImageButton.class);
    activity.lay_scroll = Utils.findRequiredViewAsType(view, R.id.lay_scroll, "field 'lay_scroll'", ScrollView.class);
    activity.textControlBtnMoveUp = Utils.findRequiredViewAsType(view, R.id.text_control_btn_move_up, "field 'textControlBtnMoveUp'", ImageButton.class);
    activity.textControlBtnMoveDown = Utils.findRequiredViewAsType(view, R.id.text_control_btn_move_down, "field 'textControlBtnMoveDown'", ImageButton.class);
    activity.textControlBtnMoveLeft = Utils.findRequiredViewAsType(view, R.id.text_control_btn_move_left, "field 'textControlBtnMoveLeft'", ImageButton.class);
    activity.textControlBtnMoveRight = Utils.findRequiredViewAsType(view, R.id.text_control_btn_move_right, "field 'textControlBtnMoveRight'", ImageButton.class);
    activity.stickerControlBtnMoveUp = Utils.findRequiredViewAsType(view, R.id.sticker_control_btn_move_up, "field 'stickerControlBtnMoveUp'", ImageButton.class);
    activity.stickerControlBtnMoveDown = Utils.findRequiredViewAsType(view, R.id.sticker_control_btn_move_down, "field 'stickerControlBtnMoveDown'", ImageButton.class);
    activity.stickerControlBtnMoveLeft = Utils.findRequiredViewAsType(view, R.id.sticker_control_btn_move_left, "field 'stickerControlBtnMoveLeft'", ImageButton.class);
    activity.stickerControlBtnMoveRight = Utils.findRequiredViewAsType(view, R.id.sticker_control_btn_move_right, "field 'stickerControlBtnMoveRight'", ImageButton.class);
    activity.bottomTab = Utils.findRequiredViewAsType(view, R.id.edit_bottom_tab_strip, "field 'bottomTab'", EditBottomTabStrip.class);
    activity.rotateLoadingView = Utils.findRequiredViewAsType(view, R.id.edit_logo_rotate_loading, "field 'rotateLoadingView'", RotateLoading.class);
    View view2;
    // These buttons are not stored on the activity, since only their clicks matter; the method
    // name string goes into the error if the id is missing.
    view2 = Utils.findRequiredView(view, R.id.sticker_control_btn_toggle_handles, "method 'toggleStickerViewHandles'");
    stickerHandlesButton = view2;
    // DebouncingOnClickListener ignores clicks that come before the previous debounced click has
    // been handled, and that state is shared by all such listeners, so a fast double tap calls the
    // method once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // activity here is the constructor's final parameter captured by the listener, not the
        // field, so it still refers to the activity after unbind nulls the field; removing the
        // listener is what ends that link.
        activity.toggleStickerViewHandles();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.text_control_btn_toggle_handles, "method 'toggleTextViewHandles'");
    textHandlesButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.toggleTextViewHandles();
      }
    });
    // Layer up and down are bound separately for stickers and for text, each to its own activity
    // method.
    view2 = Utils.findRequiredView(view, R.id.sticker_control_btn_layer_up, "method 'moveStickerLayerUp'");
    stickerLayerUpButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.moveStickerLayerUp();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.sticker_control_btn_layer_down, "method 'moveStickerLayerDown'");
    stickerLayerDownButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.moveStickerLayerDown();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.text_control_btn_layer_up, "method 'moveTextLayerUp'");
    textLayerUpButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.moveTextLayerUp();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.text_control_btn_layer_down, "method 'moveTextLayerDown'");
    textLayerDownButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.moveTextLayerDown();
      }
    });
  }

  public void unbind() {
    // Kept in a local because the field is cleared before the activity's view fields are.
    EditLogoActivity activity = this.activity;
    // A second call finds null and throws; clearing the field first marks the binding as cleared
    // even if a later step fails.
    if (activity == null) throw new IllegalStateException("Bindings already cleared."); {
      this.activity = null;

      // After this the activity's bound view fields are null, so activity code that runs later
      // must not use them.
      activity.toolbar = null;
      activity.watermarkImageView = null;
      activity.guideline = null;
      activity.scrollButton = null;
      activity.lay_scroll = null;
      activity.textControlBtnMoveUp = null;
      activity.textControlBtnMoveDown = null;
      activity.textControlBtnMoveLeft = null;
      activity.textControlBtnMoveRight = null;
      activity.stickerControlBtnMoveUp = null;
      activity.stickerControlBtnMoveDown = null;
      activity.stickerControlBtnMoveLeft = null;
      activity.stickerControlBtnMoveRight = null;
      activity.bottomTab = null;
      activity.rotateLoadingView = null;

      // Each listener is removed before the reference is dropped, since the view would otherwise
      // keep a listener that still holds the activity.
      stickerHandlesButton.setOnClickListener(null);
      stickerHandlesButton = null;
      textHandlesButton.setOnClickListener(null);
      textHandlesButton = null;
      stickerLayerUpButton.setOnClickListener(null);
      stickerLayerUpButton = null;
      stickerLayerDownButton.setOnClickListener(null);
      stickerLayerDownButton = null;
      textLayerUpButton.setOnClickListener(null);
      textLayerUpButton = null;
      textLayerDownButton.setOnClickListener(null);
      textLayerDownButton = null;
    }
  }
}
