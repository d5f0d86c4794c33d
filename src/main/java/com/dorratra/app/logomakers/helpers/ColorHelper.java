/*
 * Stateless static helper that forwards to ContextCompat.getColor. The private constructor keeps
 * it from being instantiated.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour resources, resolved against the context's theme on every API level.
 */
public class ColorHelper {

    private ColorHelper() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
