/*
 * Animates a view's height between zero and its content height, either expanding it from hidden to
 * visible or collapsing it to GONE. Both animations resize the view on each frame through its
 * layout params and requestLayout. They last one millisecond per dp, so 300 px at density 2.0
 * takes 150 ms.
 */
package com.dorratra.app.logomakers.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimator {

    public static void expandView(final View view) {
        // The height is measured before the view is shown, and the layout height is set to zero so
        // the first frame starts fully collapsed.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int measuredHeight = view.getMeasuredHeight();

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = 0;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets WRAP_CONTENT instead of the pixel height, so the view can
                // still resize if its content changes later.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (measuredHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // One millisecond per density-independent pixel of height.
        a.setDuration((int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    public static void collapseView(final View view) {
        // Uses the height from the last layout pass, so the view must already be laid out. At the
        // last frame the view is hidden, and its layout height keeps the last shrunken value,
        // which expandView later resets to zero.
        final int measuredHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = measuredHeight - (int) (measuredHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

}
