/*
 * Text view that sets its font once, in its constructor, by passing the integer from the dtv_font
 * XML attribute to FontHelper.setFont.
 */
package com.dorratra.app.logomakers.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.postermaker.app.R;
import com.dorratra.app.logomakers.helpers.FontHelper;

public class DorraTraTextView extends AppCompatTextView {

    public DorraTraTextView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public DorraTraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Skipped in the layout editor preview, so FontHelper is not called there.
        if (!isInEditMode()) {
            int fontId;
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.DorraTraTextView, 0, 0);
            try {
                // A missing attribute yields 0, and 0 is still passed to FontHelper.setFont.
                fontId = a.getInteger(R.styleable.DorraTraTextView_dtv_font, 0);
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading throws.
                a.recycle();
            }
            FontHelper.setFont(this, fontId);
        }
    }
}
