/*
 * Loads a drawable by resource id through ContextCompat, so callers need no API level check or
 * theme lookup of their own.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Drawable resources, resolved against the context's theme on every API level.
 */
public class DrawableHelper {

    private DrawableHelper() {
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }
}
