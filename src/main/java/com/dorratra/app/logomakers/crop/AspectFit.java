/*
 * Places a bitmap inside a container: the bitmap shrinks, keeping its aspect ratio, only when a
 * side exceeds the container, and the result is centered. Both public overloads pass sizes to one
 * computation, the first reading them from a Bitmap and a View.
 */
package com.dorratra.app.logomakers.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * AspectFit class. Find the optimal Bitmap location at the center of the specified area.
 */
public class AspectFit {

    public static Rect fitRect(Bitmap bitmap, View container) {

        return computeFit(bitmap.getWidth(), bitmap.getHeight(), container.getWidth(), container.getHeight());
    }

    public static Rect fitRect(int bmpWidth, int bmpHeight, int containerWidth, int containerHeight) {

        return computeFit(bmpWidth, bmpHeight, containerWidth, containerHeight);
    }

    private static Rect computeFit(int bitmapWidth, int bitmapHeight, int containerWidth, int containerHeight) {

        double fitWidth;
        double fitHeight;

        // A side's scale is its container-to-bitmap ratio only when the bitmap is larger on that
        // side; infinity marks a side that needs no shrinking, so it never wins the comparison
        // below.
        double scaleAdjustedBitmapWidth = (containerWidth < bitmapWidth) ? (double)containerWidth / (double)bitmapWidth : Double.POSITIVE_INFINITY;
        double scaleAdjustedBitmapHeight = (containerHeight < bitmapHeight) ? (double)containerHeight / (double)bitmapHeight : Double.POSITIVE_INFINITY;

        if (scaleAdjustedBitmapWidth == Double.POSITIVE_INFINITY && scaleAdjustedBitmapHeight == Double.POSITIVE_INFINITY) {

            // Nothing is scaled up: 400x300 in 1000x800 keeps its size and gives Rect(300, 250,
            // 700, 550).
            fitWidth = bitmapWidth;
            fitHeight = bitmapHeight;
        } else if (scaleAdjustedBitmapWidth <= scaleAdjustedBitmapHeight) {

            // The smaller scale marks the tighter side, which takes the container size: 2000x1000
            // in 1000x1000 gives scales 0.5 and infinity, so the fit is 1000x500 and Rect(0, 250,
            // 1000, 750).
            fitWidth = containerWidth;
            fitHeight = bitmapHeight * fitWidth / bitmapWidth;
        } else {

            fitHeight = containerHeight;
            fitWidth = bitmapWidth * fitHeight / bitmapHeight;
        }

        // Center the fitted size inside the container; a side that fills the container gets no offset
        final int left = (fitWidth == containerWidth) ? 0 : (fitHeight == containerHeight) ? (int)Math.round((containerWidth - fitWidth) / 2.0) : (int)Math.round((containerWidth - fitWidth) / 2.0);
        final int top = (fitWidth == containerWidth) ? (int)Math.round((containerHeight - fitHeight) / 2.0) : (fitHeight == containerHeight) ? 0 : (int)Math.round((containerHeight - fitHeight) / 2.0);
        final int right = (int)Math.ceil(fitWidth) + left;
        final int bottom = (int)Math.ceil(fitHeight) + top;

        return new Rect(left, top, right, bottom);
    }
}
