/*
 * ViewPager whose touch swiping is off until setPagingEnabled(true) is called. Pages can still
 * change through setCurrentItem.
 */
package com.dorratra.app.logomakers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipePager extends ViewPager {

    /**
     * Starts false, so a newly inflated pager ignores swipes.
     */
    private boolean pagingEnabled = false;

    public NonSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false from both touch methods leaves events to the children and never starts a
        // drag.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
