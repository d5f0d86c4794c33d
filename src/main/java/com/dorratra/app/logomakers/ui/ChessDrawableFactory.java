/*
 * Builds a checkerboard Drawable from one tile of 2x2 squares that a BitmapShader repeats, so
 * drawing any size costs one rectangle fill. The factory keeps no state: each call makes its own
 * tile and paint.
 */
package com.dorratra.app.logomakers.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The chessboard that stands for a transparent background.
 */
public class ChessDrawableFactory {

    private static final int DEFAULT_SQUARE_SIZE = 16;
    private static final int LIGHT = Color.WHITE;
    private static final int DARK = Color.rgb(0xCC, 0xCC, 0xCC);

    private ChessDrawableFactory() {
    }

    /**
     * A drawable that fills its bounds with light and grey squares of squareSize pixels (16 when
     * squareSize is not positive).
     */
    public static Drawable createChessDrawable(int squareSize) {
        final int size = squareSize > 0 ? squareSize : DEFAULT_SQUARE_SIZE;
        // For example, size 16 gives a 32x32 tile. Light fills it, then the top-right and
        // bottom-left squares are painted grey, so the colours alternate along both axes when the
        // tile repeats.
        Bitmap tile = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(LIGHT);
        Paint dark = new Paint();
        dark.setColor(DARK);
        canvas.drawRect(size, 0, size * 2, size, dark);
        canvas.drawRect(0, size, size, size * 2, dark);

        final Paint paint = new Paint();
        // REPEAT on both axes tiles from the canvas origin, so the pattern lines up with the
        // canvas, not with the corner of the bounds.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return new Drawable() {
            @Override
            public void draw(Canvas c) {
                c.drawRect(getBounds(), paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
                invalidateSelf();
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
                invalidateSelf();
            }

            @Override
            public int getOpacity() {
                // Both tile colours are fully opaque, so the drawable reports OPAQUE.
                return PixelFormat.OPAQUE;
            }
        };
    }
}
