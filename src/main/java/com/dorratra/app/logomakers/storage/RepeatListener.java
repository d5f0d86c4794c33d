/*
 * Turns press-and-hold on a view into repeated clicks. onTouch queues repeatRunnable on the
 * handler at ACTION_DOWN and removes it at ACTION_UP or ACTION_CANCEL, and the runnable reposts
 * itself on each run. touchedView is the state the two share: it is set on down and cleared on
 * release. For example, initialDelay 400 and interval 100 give clicks at 0, 400, 500 and 600 ms
 * while the view is held.
 */
package com.dorratra.app.logomakers.storage;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * While the view is pressed, clickListener fires once on ACTION_DOWN, again after initialDelay,
 * and then every interval. imageView is shown on down and hidden on up.
 */
public class RepeatListener implements View.OnTouchListener {

    /**
     * A Handler made with no argument binds to the looper of the constructing thread, so the
     * listener must be built on a thread with a looper, normally the main thread.
     */
    private Handler handler = new Handler();

    private int initialDelay;
    private final int interval;
    private final View.OnClickListener clickListener;
    private View touchedView;
    /**
     * onTouch uses this without a null check on both down and up, so it must be non-null.
     */
    private ImageView imageView;

    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before onClick is called, so the interval counts from the
            // start of each run.
            handler.postDelayed(this, interval);
            clickListener.onClick(touchedView);
        }
    };

    public RepeatListener(int initialDelay, int interval,ImageView imageView,
                               View.OnClickListener clickListener) {
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        // Zero is accepted. An interval of 0 reposts the runnable with no delay.
        if (initialDelay < 0 || interval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = clickListener;
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // ACTION_UP falls through, so it also stops the repeat and clears the pressed state.
            // ACTION_CANCEL leaves imageView visible.
            case MotionEvent.ACTION_UP:
                imageView.setVisibility(View.GONE);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                touchedView.setPressed(false);
                touchedView = null;
                return true;

            case MotionEvent.ACTION_DOWN:
                // Only a GONE indicator is made visible; one that is INVISIBLE is left as it is.
                if (imageView.getVisibility() == View.GONE){
                    imageView.setVisibility(View.VISIBLE);
                }
                // Removing first keeps a repeated ACTION_DOWN from leaving two runnables queued.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                // touchedView is what the runnable passes to onClick on every repeat.
                touchedView = view;
                touchedView.setPressed(true);
                clickListener.onClick(view);
                // Returning true consumes the event, so the view's own touch handling does not
                // also run.
                return true;
        }
        // Moves and other actions return false and leave the repeat running.
        return false;
    }
}
