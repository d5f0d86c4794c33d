/*
 * Converts one side of a crop box into the matching other side for a ratio of width to height.
 * CropEdge.notifyChanged and the initial box in CropImageView both use these two helpers.
 */
package com.dorratra.app.logomakers.crop;

/**
 * Sizes of a crop box that keep an aspect ratio, given as width / height.
 */
class CropMath {

    private CropMath() {
    }

    /**
     * The width that matches the height between top and bottom, e.g. a 300 px high box at 4:3
     * (1.333) is 400 px wide.
     */
    static float widthForHeight(float top, float bottom, float aspectRatio) {
        return (bottom - top) * aspectRatio;
    }

    /**
     * The height that matches the width between left and right, e.g. a 400 px wide box at 4:3 is
     * 300 px high.
     */
    static float heightForWidth(float left, float right, float aspectRatio) {
        return (right - left) / aspectRatio;
    }
}
