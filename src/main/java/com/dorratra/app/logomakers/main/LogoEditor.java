/*
 * Hook called after cropping finishes, to place the cropped sticker.
 */
package com.dorratra.app.logomakers.main;

/**
 * The editor that takes a sticker cropped in CropActivityTwo; the crop is in
 * CropActivityTwo's static bitmap when this is called.
 */
public interface LogoEditor {
    void applyCroppedSticker();
}
