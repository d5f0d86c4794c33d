/*
 * Holds only static helpers: the private constructor prevents instances, and the result is
 * computed from the argument alone.
 */
package com.dorratra.app.textcontoll.view.view;

import android.graphics.Color;

/**
 * Turns a position on the sticker hue bar (0 to 100) into a colour.
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Walks the hue circle once over the bar, at full saturation and brightness: 0 is red, 33 is
     * green, 67 is blue. 1, the bar's reset value for a new layer, is transparent: no tint.
     */
    public static int getColorFromProgress(int progress) {
        if (progress == 1) {
            return Color.TRANSPARENT;
        }
        // Out-of-range input is clamped first; for example, 50 gives hue 180 (cyan), and 100 gives
        // hue 360, which the modulo folds back to red.
        float hue = Math.max(0, Math.min(100, progress)) * 360f / 100f;
        return Color.HSVToColor(new float[]{hue % 360f, 1f, 1f});
    }
}
