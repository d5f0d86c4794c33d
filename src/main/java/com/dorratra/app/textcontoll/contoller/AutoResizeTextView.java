/*
 * Fits the text lazily. Every change that can alter the fit (text, typeface, size limits or box
 * size) only sets needsFit and requests a layout; the next onLayout then fits once and applies the
 * result. fitTextSize binary-searches between the minimum and maximum sizes, testing each one with
 * fits on a copy of the view's paint. It is static so ResizeFitEditText can reuse it. The fitted
 * size is applied through super.setTextSize, so it never overwrites maxTextSize.
 */
package com.dorratra.app.textcontoll.contoller;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits its box. The size set with setTextSize is the
 * largest one used; setMinTextSize sets the smallest (both in sp unless a unit is given).
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;
    private float minTextSize;
    /**
     * Set by refit and cleared in onLayout, so several changes before one layout pass cost a
     * single fit.
     */
    private boolean needsFit;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Fields are set here and not in initializers, because TextView's constructor already calls
    // the overridden setters below.
    private void init() {
        maxTextSize = getTextSize();
        minTextSize = toPx(TypedValue.COMPLEX_UNIT_SP, 8);
        needsFit = true;
    }

    public void setMinTextSize(float minTextSize) {
        // Unlike setTextSize, this always reads the value as sp: e.g. 6 at a scaled density of 2
        // gives 12 px.
        this.minTextSize = toPx(TypedValue.COMPLEX_UNIT_SP, minTextSize);
        refit();
    }

    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = toPx(unit, size);
        // The new maximum shows at once; onLayout may then shrink it.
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
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when the box really changed size; a call with equal sizes does nothing.
        if (w != oldw || h != oldh) {
            refit();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsFit) {
            // Cleared before fitting, so the layout requested by the size change below does not
            // start a second fit.
            needsFit = false;
            float size = fitTextSize(this, minTextSize, maxTextSize);
            // 0 means the view has no size yet, so nothing is applied until a later refit such as
            // onSizeChanged. Skipping an equal size avoids a needless relayout.
            if (size > 0 && size != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    /**
     * Marks the fit as stale; requestLayout makes onLayout run again, and invalidate redraws with
     * the result.
     */
    private void refit() {
        needsFit = true;
        requestLayout();
        invalidate();
    }

    private float toPx(int unit, float size) {
        return TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    /**
     * The largest size in [min, max] (pixels) at which the view's text, wrapped to the view's
     * inner width, fits its inner height and no single word is wider than a line. Returns 0 while
     * the view has no size yet, and min when even min does not fit.
     */
    static float fitTextSize(TextView view, float min, float max) {
        // Inner box after compound padding, which includes any compound drawables as well as the
        // padding.
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || max <= 0) {
            return 0;
        }
        CharSequence text = view.getText();
        if (text == null || text.length() == 0) {
            // An empty text is fitted by its hint, so the hint shown in its place fits the box
            // too.
            text = view.getHint();
        }
        if (text == null || text.length() == 0) {
            // With nothing to measure, the largest size is used.
            return max;
        }
        if (min > max) {
            // Clamped, so a minimum above the maximum ends with the maximum: fits(max) fails, the
            // loop never runs, and low is max.
            min = max;
        }
        // A copy, so trying sizes never changes the paint the view draws with.
        TextPaint paint = new TextPaint(view.getPaint());
        // Common case: the maximum already fits and no search is needed.
        if (fits(paint, text, max, width, height, view)) {
            return max;
        }
        float low = min;
        float high = max;
        // Half-pixel steps are finer than any visible difference.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2f;
            if (fits(paint, text, mid, width, height, view)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // If no tested size fitted, this is still the minimum, and the text may overflow.
        return low;
    }

    private static boolean fits(TextPaint paint, CharSequence text, float size, int width, int height,
                                TextView view) {
        paint.setTextSize(size);
        // Rejects any size at which one whitespace-free word is wider than a line, since
        // StaticLayout would break that word mid-way. Empty pieces from leading spaces measure 0
        // and pass.
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // Built with the view's line spacing and font padding, so the measured height matches what
        // the view will draw.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
        return layout.getHeight() <= height;
    }
}
