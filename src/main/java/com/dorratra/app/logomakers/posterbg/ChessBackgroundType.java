/*
 * Maps each chess-pattern background choice to the asset URI string it loads, and back again. The
 * reverse lookup compares exact strings. It falls back to NonTransparent for null, empty or
 * unmatched paths, so every input resolves to a constant.
 */
package com.dorratra.app.logomakers.posterbg;

import android.text.TextUtils;

public enum ChessBackgroundType {
    NonTransparent(""),
    Dark("file:///android_asset/im_chess_dark.png"),
    Light("file:///android_asset/im_chess_light.png");


    private String assetPath;

    ChessBackgroundType(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public static ChessBackgroundType fromAssetPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return NonTransparent;
        }

        if (TextUtils.equals(Dark.getAssetPath(), path)) {
            return Dark;
        } else if (TextUtils.equals(Light.getAssetPath(), path)) {
            return Light;
        }

        return NonTransparent;
    }
}
