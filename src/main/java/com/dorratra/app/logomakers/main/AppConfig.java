/*
 * Holds static fields that start-up code fills, such as server settings, display size and overlay
 * id arrays. It also offers stateless bitmap helpers. Overlay ids are found by probing numbered
 * drawable names until one is missing. applyTexture, however, looks its texture up by name on its
 * own. The interface typeface is loaded once and cached in a static field, and the button and
 * header getters return that same instance. Bitmap saving goes through writePng, which reports
 * failure as false instead of throwing.
 */
package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.utility.ImageUtils;
import com.postermaker.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Run-time globals of the app (server addresses set by MainContainerActivity, the screen size) and
 * the editor's shared helpers: overlay ids, textures, the guideline, fonts, panel animations and
 * bitmap files.
 */
public class AppConfig {

    /**
     * Poster API base url, background host and API key; MainContainerActivity sets them at start.
     */
    public static String baseUrl;
    public static String baseBg;
    public static String apiKey;
    /**
     * Prefix of a template's server sticker images, whose st_image names are "category/file":
     * the sticker asset host that StickerCsvReader also uses.
     */
    public static String imageBaseUrl = "http://assets.example/logo_maker/";

    /**
     * Zero until set, so code that divides by these must run after they are filled.
     */
    public static int displayWidth;
    public static int displayHeight;

    /**
     * Drawable ids of the texture overlays "o1".."oN" and the blur overlays "blur_1".."blur_N", in
     * the order of their 1-based names; filled by initTextureIds and initBlurIds.
     */
    public static int[] textureIds = new int[0];
    public static int[] blurIds = new int[0];

    private static Typeface typeface;

    private AppConfig() {
    }

    //region Overlays

    public static void initTextureIds(Context context) {
        textureIds = findNumberedDrawables(context, "o");
    }

    public static void initBlurIds(Context context) {
        blurIds = findNumberedDrawables(context, "blur_");
    }

    /**
     * Ids of prefix1, prefix2, ... up to the first name that has no drawable.
     */
    private static int[] findNumberedDrawables(Context context, String prefix) {
        List<Integer> ids = new ArrayList<>();
        // Stops at the first gap: with o1, o2, o3 and o5 present, the result holds three ids and
        // o5 is never found.
        for (int i = 1; ; i++) {
            int id = context.getResources().getIdentifier(prefix + i, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name.
            if (id == 0) {
                break;
            }
            ids.add(id);
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * Lays texture "o" + textureIndex over a copy of the bitmap, as strong as the seek bar is far
     * (0 leaves it plain, the end covers it fully). Index 0, or a texture that is missing, returns
     * the bitmap unchanged.
     */
    public static Bitmap applyTexture(Activity activity, int textureIndex, Bitmap bitmap, SeekBar seekBar) {
        if (textureIndex <= 0 || bitmap == null) {
            return bitmap;
        }
        // The texture is looked up by name, not through textureIds, so this works before
        // initTextureIds has run.
        int resId = activity.getResources().getIdentifier("o" + textureIndex, "drawable", activity.getPackageName());
        if (resId == 0) {
            return bitmap;
        }
        // The texture is decoded near the bitmap's size and then stretched to cover it exactly.
        Bitmap texture = ImageUtils.decodeBitmapFromResource(activity, resId, bitmap.getWidth(), bitmap.getHeight());
        if (texture == null) {
            return bitmap;
        }
        // A null seek bar, or a max of 0 or less, is treated as max 1 at full strength, which also
        // avoids dividing by zero.
        int max = seekBar != null && seekBar.getMax() > 0 ? seekBar.getMax() : 1;
        int progress = seekBar != null ? seekBar.getProgress() : max;

        // Drawing is done on a mutable ARGB_8888 copy, so the caller's bitmap is never changed.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Alpha is the seek bar fraction of 255. For example, progress 40 of max 100 gives 40 *
        // 255 / 100 = 102; the clamp keeps out-of-range progress inside 0 to 255.
        paint.setAlpha(Math.max(0, Math.min(255, progress * 255 / max)));
        canvas.drawBitmap(texture, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    //endregion

    /**
     * A transparent width x height bitmap with dashed centre lines, shown over the board while a
     * layer is moved.
     */
    public static Bitmap createGuideline(Context context, int width, int height) {
        // The size is at least 1x1 because createBitmap throws on zero sizes; with a bad size, a
        // blank bitmap is returned.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(200, 0, 170, 255));
        // At least one pixel wide, so the line stays visible on low-density screens.
        paint.setStrokeWidth(Math.max(1, AppUtils.dpToPixels(context, 1)));
        float dash = AppUtils.dpToPixels(context, 6);
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        // The lines cross at the exact centre: a 1080 x 1920 board gets lines at x = 540 and y =
        // 960.
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
        canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        return bitmap;
    }

    /**
     * Decodes the image at uri, downsampled while its longer side stays at least the larger of
     * maxWidth and maxHeight.
     */
    public static Bitmap decodeUri(Context context, Uri uri, float maxWidth, float maxHeight) throws IOException {
        // Only the larger bound is passed: maxWidth 800 and maxHeight 1200 give a limit of 1200.
        return ImageUtils.loadScaledBitmap(uri, context, (int) Math.max(maxWidth, maxHeight));
    }

    //region Fonts and text

    /**
     * The app's bundled interface font: the first font of R.array.fonts_array, from assets.
     * Falls back to Typeface.DEFAULT if it cannot be loaded.
     */
    public static Typeface loadTypeface(Context context) {
        // Cached after the first load, so later contexts or a changed fonts_array are not read
        // again.
        if (typeface == null) {
            try {
                String[] fonts = context.getResources().getStringArray(R.array.fonts_array);
                typeface = fonts.length > 0
                        ? Typeface.createFromAsset(context.getAssets(), fonts[0]) : Typeface.DEFAULT;
            } catch (Exception e) {
                Timber.e(e, "loadTypeface");
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    public static Typeface getButtonTypeface(Context context) {
        // The button and header getters return the same cached font.
        return loadTypeface(context);
    }

    public static Typeface getHeaderTypeface(Context context) {
        return loadTypeface(context);
    }

    /**
     * The string resource as text drawn in the given typeface.
     */
    public static CharSequence styledText(Context context, Typeface typeface, int stringResId) {
        SpannableString text = new SpannableString(context.getString(stringResId));
        // The span covers the whole string, from 0 to its length.
        text.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * A MetricAffectingSpan, so both text measurement and drawing use the typeface, which keeps
     * wrapping widths matching what is drawn.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    //endregion

    //region Panel animations

    public static Animation getShowAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.bottom_up);
    }

    public static Animation getHideAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.bottom_down);
    }

    //endregion

    //region Bitmap files

    /**
     * Saves the bitmap as a new PNG in the temp folder and returns its path, or "" on failure.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File file = FileUtils.createImageFile();
        // An empty string, not null, signals failure, so callers test with isEmpty().
        return writePng(bitmap, file) ? file.getAbsolutePath() : "";
    }

    /**
     * Writes the bitmap as PNG to path (its folder is created if missing); true on success.
     */
    public static boolean saveBitmapToPath(Context context, Bitmap bitmap, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // The result of mkdirs is not checked; if the folder still does not exist, writePng fails
        // to open the file and returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return writePng(bitmap, file);
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding or writing fails; a missing folder surfaces as
            // FileNotFoundException, caught below.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e, "writePng %s", file);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    //endregion
}
