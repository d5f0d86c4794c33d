/*
 * Full-screen screen without a title bar that shows palette colors in a three-column grid. Tapping
 * a swatch, or pressing OK in the free-form AmbilWarna dialog, ends the activity with RESULT_OK.
 * The result carries the color in "extra_color" and its grid index in "extra_color_position",
 * which is -1 for a dialog color. The toolbar's start button goes back without setting a result,
 * and its end button opens the dialog. View fields are filled by ButterKnife after the layout is
 * inflated.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.adapter.ColorPickerListAdapter;
import com.dorratra.app.logomakers.helpers.ColorHelper;
import com.dorratra.app.logomakers.helpers.ColorPalette;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorPickerActivity extends AppCompatActivity
    implements ColorPickerListAdapter.OnColorClickListener, DorraTraToolbar.ToolbarButtonListener {

  /**
   * Both fields are assigned by ButterKnife.bind through the generated binding class.
   */
  @BindView(R.id.color_picker_toolbar)
  DorraTraToolbar toolbar;
  @BindView(R.id.color_picker_recycler_view)
  RecyclerView recyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, or the window feature request fails.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_color_picker);
    // Runs after setContentView because it looks up the views in the inflated layout.
    ButterKnife.bind(this);

    toolbar.setButtonListener(this)
        .setStartButton(ToolbarIcon.BackWhite)
        .setEndButton(ToolbarIcon.PaletteWhite)
        .setTitleRes(R.string.color_picker_title);

    setupRecyclerView();
  }

  private void setupRecyclerView() {
    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
    recyclerView.setLayoutManager(layoutManager);
    // The activity acts as the adapter's click listener and receives the tapped color and its
    // index.
    ColorPickerListAdapter adapter = new ColorPickerListAdapter(ColorPalette.getColorPalette(), this);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Opens the AmbilWarna color picker dialog
   */
  void openColorPicker() {
    // The dialog opens with salt_blue_light preselected.
    AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, ColorHelper.getColor(this, R.color.salt_blue_light),
        new AmbilWarnaDialog.OnAmbilWarnaListener() {

      /* executed when 'OK' is tapped */
      @Override
      public void onOk(AmbilWarnaDialog dialog, int color) {
        // -1 marks a custom color that has no palette index.
        returnColor(color, -1);
      }

      /* executed when 'Cancel' is tapped */
      @Override
      public void onCancel(AmbilWarnaDialog dialog) {
        /* no-op */
      }
    });

    colorPicker.show();
  }

  /**
   * Creates new intent and inserts the selected color,
   * then finishes the activity
   */
  private void returnColor(int color, int position) {
    // An empty intent is used only to carry the result extras back to the caller.
    Intent intent = new Intent();
    intent.putExtra("extra_color", color);
    intent.putExtra("extra_color_position", position);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public void onColorSelected(int color, int position) {
    returnColor(color, position);
  }

  @Override
  public void onButtonClick(View view, DorraTraToolbar.ToolbarButtonSlot slot) {
    // Any other slot is ignored.
    switch (slot) {
      case Start:
        onBackPressed();
        break;
      case End:
        openColorPicker();
        break;
    }
  }

}
