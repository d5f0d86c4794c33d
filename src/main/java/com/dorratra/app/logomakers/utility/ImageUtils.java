/*
 * Static helpers for the editor's bitmaps: decoding from a uri or a resource with power-of-two
 * downsampling, fitting sizes to a box, drawing a view into a bitmap, stacking one bitmap over
 * another and writing a PNG. Each method stands alone. The decoders read the bounds first and then
 * decode again with the chosen sample size, which is why they open the source twice. Nothing is
 * recycled here, so callers own every bitmap returned, including an input that comes back
 * unchanged.
 */
package com.dorratra.app.logomakers.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.dorratra.app.logomakers.crop.AspectFit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Bitmap sizing, decoding, capturing and saving for the editor.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Scales the bitmap, keeping its proportions, to the largest size that fits inside maxWidth x
     * maxHeight (up or down). A null bitmap throws NullPointerException.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Non-positive limits or an empty bitmap return the input itself, not a copy.
        if (maxWidth <= 0 || maxHeight <= 0 || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps both sides inside the box. For example, 400x200 into 100x100
        // gives scale 0.25 and 100x50, and 50x50 into 100x200 gives scale 2 and 100x100.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // Rounding can give 0 for a very thin bitmap, so each side is held at 1 or more.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        // An unchanged size returns the same object, so callers cannot count on getting a new
        // bitmap.
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The largest power-of-two sample size that keeps both sides at least reqSize.
     */
    public static int computeInSampleSize(int width, int height, int reqSize) {
        int inSampleSize = 1;
        if (reqSize <= 0) {
            return inSampleSize;
        }
        // For example, 1000x800 with reqSize 300 doubles to 2, because 500x400 still reaches 300.
        // It then stops, because 1000/4 = 250 falls below 300, so the result is 2.
        while ((width / (inSampleSize * 2)) >= reqSize && (height / (inSampleSize * 2)) >= reqSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Decodes a file or content uri, downsampled by a power of two while its longer side stays at
     * least maxSize.
     */
    public static Bitmap loadScaledBitmap(Uri uri, Context context, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream input = openStream(uri, context);
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            // The stream is closed and then reopened below, because the first decode has consumed
            // it.
            input.close();
        }

        int longSide = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        if (maxSize > 0) {
            // Only the longer side is tested. For example, 4000x3000 with maxSize 1000 goes to 2
            // and then to 4 (4000/4 = 1000) and stops there, since 4000/8 = 500, so the decode is
            // about 1000x750. A maxSize of 0 or less decodes at full size.
            while (longSide / (inSampleSize * 2) >= maxSize) {
                inSampleSize *= 2;
            }
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        input = openStream(uri, context);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            // decodeStream returns null for data it cannot read; that case becomes an IOException
            // so callers have a single failure path.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        } finally {
            input.close();
        }
    }

    private static InputStream openStream(Uri uri, Context context) throws FileNotFoundException {
        InputStream input;
        // A uri with no scheme is read as a plain file path, the same as file:, and other schemes
        // go through the content resolver.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            input = new java.io.FileInputStream(uri.getPath());
        } else {
            input = context.getContentResolver().openInputStream(uri);
        }
        // openInputStream can return null, so both branches end in FileNotFoundException rather
        // than a null stream.
        if (input == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return input;
    }

    /**
     * Decodes a drawable resource downsampled for a reqWidth x reqHeight target. An unknown id
     * gives null.
     */
    public static Bitmap decodeBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        int inSampleSize = 1;
        // Both sides must stay at or above the request. A non-positive request stops at 1 and
        // decodes at full size.
        while ((options.outWidth / (inSampleSize * 2)) >= reqWidth
                && (options.outHeight / (inSampleSize * 2)) >= reqHeight
                && reqWidth > 0 && reqHeight > 0) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * {width, height} of the bitmap fitted inside maxWidth x maxHeight (see AspectFit).
     */
    public static int[] getFitSize(int bitmapWidth, int bitmapHeight, int maxWidth, int maxHeight) {
        Rect fit = AspectFit.fitRect(bitmapWidth, bitmapHeight, maxWidth, maxHeight);
        // Each side is held at 1 so that a degenerate fit never gives a zero size.
        return new int[]{Math.max(1, fit.width()), Math.max(1, fit.height())};
    }

    /**
     * Draws the view, at its current size, into a new bitmap. A view that has no size yet gives
     * null.
     */
    public static Bitmap captureBitmap(View view) {
        // Before layout a view's size is 0, and createBitmap throws on a zero side.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // view.draw paints the view and its children onto the bitmap, with the view's own top-left
        // corner at the bitmap's origin.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws overlay over the whole of base, stretched to base's size like the board capture it
     * belongs to, and returns the result as a new bitmap. A null overlay returns base.
     */
    public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay) {
        if (overlay == null) {
            return base;
        }
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // FILTER_BITMAP_FLAG smooths the overlay when it is scaled to the base's size.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(base, 0, 0, paint);
        // A null source rect takes the whole overlay, and the destination rect stretches it to the
        // base without keeping its aspect ratio.
        canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), paint);
        return result;
    }

    /**
     * Saves the bitmap as a new PNG in dir. Returns the file, or null if it cannot be written.
     */
    public static File saveBitmapToFile(File dir, Bitmap bitmap) {
        // An existing dir is used as it is; if the dir cannot be created, the method returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.i("saveBitmapToFile cannot create %s", dir);
            return null;
        }
        File file = new File(dir, "thumb_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect; a false return gives null.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            Timber.e(e, "saveBitmapToFile");
            return null;
        } finally {
            // The stream is closed on every path, and a failure on close is dropped so it cannot
            // replace the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
