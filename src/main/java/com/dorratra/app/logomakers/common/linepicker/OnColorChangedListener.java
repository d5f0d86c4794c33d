/*
 * Callback from LineColorPicker.pickAt, made only when a touch selects a different colour.
 */
package com.dorratra.app.logomakers.common.linepicker;

/**
 * Told when the user picks a colour on a {@link LineColorPicker}.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
