package com.dorratra.app.logomakers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HalfHeightRelativeLayout extends RelativeLayout {

    public HalfHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures with a height spec taken from the width spec, so the height spec passed in by the
     * parent is never used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is half the width spec's size, in the width spec's mode
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2,
                MeasureSpec.getMode(widthMeasureSpec)));
    }
}
