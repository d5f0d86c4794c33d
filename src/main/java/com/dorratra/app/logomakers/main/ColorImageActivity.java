/*
 * Eyedropper screen for the logo editor. It scales the editor's exported bitmap to fit the screen
 * minus a 60 dp strip and shows it. While the user touches or drags over it, the pixel under the
 * finger becomes the color of a preview swatch. Done hands the sampled color back through the
 * callback, with the "way" and "visiPosition" values it was launched with passed through
 * unchanged. Back hands back 0 instead.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.utility.ImageUtils;
import com.postermaker.app.R;

/**
 * Full-screen eyedropper over EditLogoActivity.exportBitmap. Needs EditLogoActivity.instance to
 * implement ColorSelectionCallback and exportBitmap to be set before launch.
 */
public class ColorImageActivity extends Activity {

     /**
      * Starts from the "color" extra (0 if absent) and changes on each touch sample. It becomes 0
      * when a touch falls outside the bitmap.
      */
     int selectedColor = -1;
     Bitmap bitmap;
    /**
     * Not used here; it is only echoed back to the callback.
     */
    int position = 0;

    ColorSelectionCallback callback;
    /**
     * Passed through untouched so the caller can tell which target the color is for.
     */
    String way;
    float touchX;
    float touchY;
    float availableHeight;
    float availableWidth;
    /**
     * Reserved height in dp, subtracted from the screen height before fitting the image.
     */
    int marginDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_color);

        // Captured once; every exit path reports to this object, so it must be non-null before
        // launch.
        callback = EditLogoActivity.instance;
        way = getIntent().getStringExtra("way");

        position = getIntent().getIntExtra("visiPosition",0);
        selectedColor= getIntent().getIntExtra("color", 0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        availableWidth = displayMetrics.widthPixels;

        marginDp = 60;

        availableHeight = displayMetrics.heightPixels - AppUtils.dpToPixels(this,
                marginDp);

        ImageView img_base = findViewById(R.id.img_base);

        bitmap = EditLogoActivity.exportBitmap;

        // Gives the target [width, height], used both for the scaled copy and for the view's size.
        int[] maxSizes = ImageUtils.getFitSize(bitmap.getWidth(),
                bitmap.getHeight(), (int) availableWidth, (int) availableHeight);

        // The view gets exactly the scaled size, so a touch at view coordinate (x, y) is pixel (x,
        // y) of this copy. Filtering is off, so the sampled colors come from the scaled image
        // without bilinear blending.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxSizes[0], maxSizes[1], false);
        img_base.getLayoutParams().width = maxSizes[0];
        img_base.getLayoutParams().height = maxSizes[1];

        img_base.setImageBitmap(scaledBitmap);



        final ImageView img_putcolor = findViewById(R.id.img_putcolor);
        img_putcolor.setBackgroundColor(selectedColor);

        ImageView img_done = findViewById(R.id.img_done);
        ImageView img_back = findViewById(R.id.img_back);

        img_base.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();

                        try {
                            // getPixel throws IllegalArgumentException when x or y falls outside
                            // the bitmap. For example, dragging past the left edge gives a
                            // negative x. The catch sets the color to 0 and leaves the swatch
                            // unchanged.
                            selectedColor = scaledBitmap.getPixel((int) touchX, (int) touchY);
                           img_putcolor.setBackgroundColor(selectedColor);
                        }
                        catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            selectedColor = 0;
                        }

                        break;

                    // Same sampling as DOWN, so the swatch follows the finger during a drag.
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();

                        try {
                            selectedColor = scaledBitmap.getPixel((int) touchX, (int) touchY);
                         img_putcolor.setBackgroundColor(selectedColor);
                        }
                        catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            selectedColor = 0;
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                        break;
                }
                // Consuming DOWN keeps the following MOVE events coming to this listener.
                return true;
            }
        });




        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reports whatever was last sampled; with no touch at all, this is the color
                // passed in.
                callback.onColorSelected(selectedColor, way, position);
                finish();

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back, whether from the system or from img_back, reports 0 to signal that no color was
        // picked.
        super.onBackPressed();
        callback.onColorSelected(0, way, position);
        finish();
    }



}
