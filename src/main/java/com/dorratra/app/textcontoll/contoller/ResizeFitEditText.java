/*
 * Fits the text lazily, as AutoResizeTextView does, and shares its static fitTextSize. Text,
 * typeface, size or box changes set needsFit and request a layout, and onLayout applies the fitted
 * size through super.setTextSize so maxTextSize is kept. Unlike the text view, refit does not
 * invalidate, and the 12 sp minimum cannot be changed after construction.
 */
package com.dorratra.app.textcontoll.contoller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText that shrinks its text as it is typed so that all of it stays inside the box. The
 * text size from the layout (or the last setTextSize) is the largest one used, 12 sp the
 * smallest.
 */
public class ResizeFitEditText extends EditText {

    private float maxTextSize;
    private float minTextSize;
    private boolean needsFit;

    public ResizeFitEditText(Context context) {
        super(context);
        init();
    }

    public ResizeFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResizeFitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Not in field initializers: EditText's constructor already calls the overridden setters.
    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        needsFit = true;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The given unit is honoured: e.g. 20 sp at a scaled density of 3 gives a 60 px maximum.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        refit();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every keystroke refits, so the text shrinks as it grows and grows back, up to the
        // maximum, as text is deleted.
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refit();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsFit) {
            // Cleared first, so the layout requested by the size change below does not fit again.
            needsFit = false;
            float size = AutoResizeTextView.fitTextSize(this, minTextSize, maxTextSize);
            // 0 means the view has no size yet; the fit then waits until onSizeChanged calls
            // refit.
            if (size > 0 && size != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    private void refit() {
        needsFit = true;
        requestLayout();
    }
}
