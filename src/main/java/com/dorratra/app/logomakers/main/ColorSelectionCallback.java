/*
 * Callback through which a screen receives the picked colour, together with its target and the
 * layer index it applies to.
 */
package com.dorratra.app.logomakers.main;

/**
 * Gets the colour picked in ColorImageActivity. Color 0 means the picker was left without a pick.
 * way names the target ("txtShadow", "txtBg", or another value for text or sticker colour) and
 * position is the layer index saved before the picker opened.
 */
public interface ColorSelectionCallback {
    void onColorSelected(int color, String way, int position);
}
