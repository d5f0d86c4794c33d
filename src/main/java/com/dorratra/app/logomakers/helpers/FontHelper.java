/*
 * Maps a layout font id to a TextStyle and sets its typeface on a TextView. Each font file is
 * loaded once through getTypeface and then served from a static cache. Assets are tried first and
 * the downloaded fonts folder second.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Applies the app's text fonts to views. A font is read from the app's assets, or else from the
 * downloaded fonts folder; when neither has it, the view keeps its typeface.
 */
public class FontHelper {

    /**
     * The fonts a layout can name; the DorraTraTextView font id is the ordinal, 0 keeps the
     * view's own typeface.
     */
    public enum TextStyle {
        Default(null),
        PacificoRegular("Pacifico-Regular.ttf");

        private final String fontFile;

        TextStyle(String fontFile) {
            this.fontFile = fontFile;
        }

        public String getFontFile() {
            return fontFile;
        }
    }

    private static final Map<String, Typeface> cache = new HashMap<>();

    private FontHelper() {
    }

    public static void setFont(TextView textView, int fontId) {
        TextStyle[] styles = TextStyle.values();
        // Font ids outside the enum are ignored. For example, id 1 picks PacificoRegular, and id 0
        // picks Default, whose null file leaves the view unchanged.
        if (fontId < 0 || fontId >= styles.length) {
            Timber.i("setFont unknown font id %d", fontId);
            return;
        }
        applyTextStyle(textView, styles[fontId]);
    }

    public static void applyTextStyle(TextView textView, TextStyle textStyle) {
        // Null view, null style or a style without a file means keep the current typeface.
        if (textView == null || textStyle == null || textStyle.getFontFile() == null) {
            return;
        }
        Typeface typeface = getTypeface(textView.getContext(), textStyle.getFontFile());
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Synchronized because the static HashMap is shared by every caller.
     */
    private static synchronized Typeface getTypeface(Context context, String fontFile) {
        // containsKey, not a null check, because failed lookups are cached as null and are not
        // retried.
        if (cache.containsKey(fontFile)) {
            return cache.get(fontFile);
        }
        Typeface typeface = null;
        try {
            // createFromAsset throws when the asset is missing, and that is what routes the lookup
            // to the downloaded file.
            typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
        } catch (Exception e) {
            File downloaded = FileUtils.getFontFile(fontFile);
            if (downloaded.exists()) {
                try {
                    typeface = Typeface.createFromFile(downloaded);
                } catch (Exception e2) {
                    Timber.e(e2, "getTypeface %s", fontFile);
                }
            } else {
                Timber.i("getTypeface font %s not found", fontFile);
            }
        }
        cache.put(fontFile, typeface);
        return typeface;
    }
}
