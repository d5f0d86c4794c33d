/*
 * Lets the user crop a bitmap to a chosen aspect ratio, then passes the crop back through the
 * static resultBitmap. onCreate picks the source bitmap from a static field of another activity,
 * chosen by the "value" intent extra. It loads that bitmap into the crop view at 1:1 and fills
 * five preview thumbnails with center crops made by cropToAspectRatio. Each preset button or
 * thumbnail puts the crop view into fixed mode with one width:height pair, while the custom button
 * turns fixed mode off. On done, an "image" source returns the crop with RESULT_OK; a "sticker"
 * source is first resized to the screen area and then handed straight to the logo editor.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratra.app.logomakers.crop.CropImageView;
import com.dorratra.app.logomakers.posterbg.PosterBackgroundActivity;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.utility.ImageUtils;
import com.postermaker.app.R;

public class CropActivityTwo extends Activity {

    /**
     * Taken from EditLogoActivity.instance in onCreate and used only by the sticker path of the
     * done button, which calls applyCroppedSticker on it; that instance must already exist when
     * this activity opens.
     */
    LogoEditor logoEditor;
    /**
     * Output shared with the caller: it holds the last crop once done is pressed, and because it
     * is static it keeps that bitmap after this activity finishes.
     */
    public static Bitmap resultBitmap;

    CropImageView cropView;
    Button doneButton, squareButton;
    Button ratioButton1, ratioButton2, ratioButton3, ratioButton4, ratioButton5, ratioButton6, ratioButton7, ratioButton8, ratioButton9, ratioButton10, ratioButton11, ratioButton12, ratioButton13, ratioButton14, ratioButton15;
    Button customButton;
    RelativeLayout contentLayout;
    ImageView squarePreview;
    ImageView landscapePreview;
    ImageView portraitPreview;
    ImageView fourThreePreview;
    ImageView threeFourPreview;
    ImageView blankPreview;

    RelativeLayout headerLayout;
    TextView headerText;

    /**
     * Starts as the bitmap selected by the "value" extra and is replaced by the cropped bitmap
     * (resized too, for stickers) when done is pressed.
     */
    Bitmap sourceBitmap;
    Typeface buttonTypeface, headerTypeface;
    Animation bottomUpAnimation, bottomDownAnimation;

    /**
     * Either "image" or "sticker", copied from the launch extra; the done handler branches on it.
     */
    String sourceType;

    /**
     * Target size for resizing a sticker crop: the full display width, and the display height
     * minus 47 dp converted to pixels.
     */
    float availableHeight, screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // the no-title and fullscreen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop);

        // Read once here, so this activity keeps whatever editor instance existed at creation
        // time.
        logoEditor = EditLogoActivity.instance;


        headerLayout = findViewById(R.id.header);
        contentLayout = findViewById(R.id.rel);

        cropView = findViewById(R.id.cropimage);

        doneButton = findViewById(R.id.done);

        customButton = findViewById(R.id.cutom);
        squareButton = findViewById(R.id.square);
        ratioButton1 = findViewById(R.id.ratio1);
        ratioButton2 = findViewById(R.id.ratio2);
        ratioButton3 = findViewById(R.id.ratio3);
        ratioButton4 = findViewById(R.id.ratio4);
        ratioButton5 = findViewById(R.id.ratio5);
        ratioButton6 = findViewById(R.id.ratio6);
        ratioButton7 = findViewById(R.id.ratio7);
        ratioButton8 = findViewById(R.id.ratio8);
        ratioButton9 = findViewById(R.id.ratio9);
        ratioButton10 = findViewById(R.id.ratio10);
        ratioButton11 = findViewById(R.id.ratio11);
        ratioButton12 = findViewById(R.id.ratio12);
        ratioButton13 = findViewById(R.id.ratio13);
        ratioButton14 = findViewById(R.id.ratio14);
        ratioButton15 = findViewById(R.id.ratio15);

        headerText = findViewById(R.id.headertext);


        bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        bottomDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

        buttonTypeface = AppConfig.getButtonTypeface(this);
        headerTypeface = AppConfig.getHeaderTypeface(this);

        headerText.setTypeface(headerTypeface);

        customButton.setTypeface(buttonTypeface, Typeface.BOLD);
        squareButton.setTypeface(buttonTypeface, Typeface.BOLD);


        // The launch intent must carry a "value" string extra, because getExtras() and getString
        // are used without checks. "image" takes the poster background bitmap and "sticker" takes
        // the editor's cropBitmap.
        if (getIntent().getExtras().getString("value").equals("image")) {
            sourceType = "image";
            sourceBitmap = PosterBackgroundActivity.backgroundBitmap;

        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            sourceType = "sticker";
            sourceBitmap = EditLogoActivity.cropBitmap;

        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // The display height is reduced by 47 dp worth of pixels before being used as the sticker
        // height bound.
        availableHeight = displayMetrics.heightPixels - AppUtils.dpToPixels(this, 47);


        // The crop view opens at 1:1; setFixedAspectRatio is not called here, so whether that
        // ratio is enforced at start depends on the crop view's own default.
        cropView.setImageBitmap(sourceBitmap);
        cropView.setAspectRatio(1, 1);

        squarePreview = findViewById(R.id.image1);
        landscapePreview = findViewById(R.id.image2);
        portraitPreview = findViewById(R.id.image3);
        fourThreePreview = findViewById(R.id.image4);
        threeFourPreview = findViewById(R.id.image5);
        blankPreview = findViewById(R.id.image6);

        // Each thumbnail shows the centered region its ratio would keep. All five are built once,
        // from the full-resolution source, before any listener is attached.
        squarePreview.setImageBitmap(cropToAspectRatio(sourceBitmap, 1,1));
        landscapePreview.setImageBitmap(cropToAspectRatio(sourceBitmap, 16, 9));
        portraitPreview.setImageBitmap(cropToAspectRatio(sourceBitmap, 9, 16));
        fourThreePreview.setImageBitmap(cropToAspectRatio(sourceBitmap, 4, 3));
        threeFourPreview.setImageBitmap(cropToAspectRatio(sourceBitmap, 3, 4));

        squarePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every preset turns fixed mode on before setting the ratio, so picking a preset
                // after the custom button enforces a ratio again.
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 1);
            }
        });

        landscapePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 9);
            }
        });

        portraitPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(9, 16);
            }
        });

        fourThreePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 3);
            }
        });

        threeFourPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 4);
            }
        });

        blankPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without setting resultBitmap or a result code.
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The area currently selected in the crop view replaces sourceBitmap, so both
                // branches below work on the crop and not on the original.
                sourceBitmap = cropView.getCroppedImage();

                if (sourceType.equals("image")) {

                    resultBitmap = sourceBitmap;
                    // No Intent data is attached, so the crop reaches the caller only through the
                    // static resultBitmap.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {

                    // Sticker crops are passed to ImageUtils.resizeBitmap with the screen width
                    // and availableHeight as the target size.
                    sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, (int) screenWidth, (int) availableHeight);
                    resultBitmap = sourceBitmap;
                    // resultBitmap is assigned before this call, so it already holds the resized
                    // crop when the editor is told to apply it; this branch sets no result code.
                    logoEditor.applyCroppedSticker();
                    finish();
                }

            }
        });


        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears fixed mode; the last ratio values set on the crop view are left as
                // they were.
                cropView.setFixedAspectRatio(false);
            }
        });

        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as tapping the square thumbnail.
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 1);
            }
        });

        // ratio1 to ratio15 each fix one ratio, given as width then height, so 1:2 is twice as
        // tall as it is wide; four of them repeat a thumbnail ratio (3:4, 4:3, 9:16, 16:9).
        ratioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 2);
            }
        });

        ratioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(2, 1);
            }
        });

        ratioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(2, 3);
            }
        });

        ratioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 2);
            }
        });

        ratioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 4);

            }
        });

        ratioButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 5);

            }
        });

        ratioButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 3);

            }
        });

        ratioButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 5);

            }
        });

        ratioButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 7);
            }
        });

        ratioButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 3);
            }
        });

        ratioButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 4);
            }
        });

        ratioButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 6);
            }
        });

        ratioButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 7);
            }
        });

        ratioButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(9, 16);
            }
        });

        ratioButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 9);
            }
        });

    }

    // Center-crops the image to the given aspect ratio, used for the preview thumbnails.
    public Bitmap cropToAspectRatio(Bitmap image, int width, int height)
    {
        // hPrime is the height that would match the full width at width:height, and wPrime is the
        // width that would match the full height. In exact arithmetic, when one of them is smaller
        // than the image the other is larger, so only one crop branch below applies.
        float w = (float)image.getWidth();
        float h = (float)image.getHeight();
        float hPrime = heightForRatio(width, height, w, h);
        float wPrime = widthForRatio(width, height, w, h);

        Bitmap ret = null;

        // Example: a 1000x500 image at 16:9 gives wPrime = 16*500/9 ≈ 888.9 and hPrime = 9*1000/16
        // = 562.5. Only this branch runs, keeping a 888x500 strip that starts at x = 55.
        if (wPrime <= w) {
            if (wPrime < w) {
                // The (int) cast applies to the difference before dividing, so the left offset is
                // integer-halved: (int)111.1 = 111 and 111/2 = 55, which puts the odd leftover
                // pixel on the right.
                ret = Bitmap.createBitmap(image,
                        (int)(w - wPrime)/2, 0,
                        (int)wPrime, (int)h);
            }
        }

        // Images taller than the ratio land here: 500x1000 at 1:1 gives hPrime = 500, so rows 250
        // to 749 are kept at full width.
        if (hPrime <= h) {
            if (hPrime < h) {
                ret = Bitmap.createBitmap(image, 0,
                        (int)(h - hPrime)/2,
                        (int)w, (int)hPrime);
            }
        }

        // When the image already has the ratio exactly, the original bitmap object itself is
        // returned, not a new one.
        if (wPrime == w && hPrime == h) {
            ret = image;
        }

        return ret;
    }

    private float heightForRatio(int width, int height, float w, float h)
    {
        // Height that matches width w at width:height, for example 9*1000/16 = 562.5 for 16:9 on a
        // 1000 px wide image.
        return (float)(height * w) / width;
    }

    private float widthForRatio(int width, int height, float w, float h)
    {
        // Width that matches height h at width:height, for example 4*500/3 ≈ 666.7 for 4:3 on a
        // 500 px tall image.
        return (float)(width * h) / height;
    }

}
