/*
 * Each raw event is copied, mapped into the parent's space and handed to handle, which keeps the
 * last focus point, finger span and finger angle in fields between events and turns their change
 * into setX/setY, scale and rotation on the view. ACTION_DOWN and ACTION_POINTER_DOWN set these
 * baselines, ACTION_MOVE uses and then replaces them, and ACTION_POINTER_UP and ACTION_UP reset
 * the span. All gesture state lives in one set of fields, so one listener follows one gesture at a
 * time. The callback, if set, hears the down, each reported move, and the up or cancel.
 */
package com.dorratra.app.textcontoll.view.touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a layer with one finger, and with two fingers also rotates it (when rotation is enabled)
 * and pinch-scales it about its centre. Touch points are taken in the parent's coordinates, so
 * the gesture follows the finger whatever the layer's current rotation and scale.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * The limits are applied after every pinch step; for example, at scale 0.35 a pinch that
     * halves the span gives 0.175, which is held at 0.3.
     */
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 10.0f;

    // callbacks for the start, move and end of a gesture on the view
    public interface TouchCallback {
        void onGestureDown(View view);

        void onGestureUp(View view);

        void onGestureMove(View view);
    }

    /**
     * Off by default, so a two-finger gesture only moves and scales until setRotationEnabled(true)
     * is called.
     */
    private boolean rotationEnabled = false;
    private TouchCallback callback;
    /**
     * At the default of 1 the tap threshold is 2 px until setDensity is called.
     */
    private float density = 1.0f;

    /**
     * The last point in parent coordinates, either the single finger or the midpoint of pointers 0
     * and 1 while two are down; each move is measured from it.
     */
    private float prevX;
    private float prevY;
    /**
     * The finger distance at the last two-finger event; 0 means there is no baseline, and scaling
     * is skipped until ACTION_POINTER_DOWN or a two-finger move sets one.
     */
    private float prevSpan;
    private float prevAngle;
    /**
     * Set once the drag passes the tap threshold or any two-finger move happens; after that every
     * move is applied, however small.
     */
    private boolean moved;

    public MultiTouchListener setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
        return this;
    }

    public MultiTouchListener setCallback(TouchCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Pixels per dp. A drag shorter than 2 dp counts as a tap and is not reported as a move.
     */
    public MultiTouchListener setDensity(float density) {
        this.density = density;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The event arrives in the view's own, rotated and scaled coordinates; map it to the
        // parent's so that moves are not distorted by the view's transform.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        Matrix matrix = view.getMatrix();
        // The view matrix holds the view's translation as well as its rotation and scale, so after
        // a setX the next event maps to the same parent point and the move is not counted twice;
        // offsetLocation then adds the layout position to get parent coordinates.
        parentEvent.transform(matrix);
        parentEvent.offsetLocation(view.getLeft(), view.getTop());
        try {
            handle(view, parentEvent);
        } finally {
            parentEvent.recycle();
        }
        // Returning true for every action, ACTION_DOWN included, is what makes the later move and
        // up events of the gesture come to this listener.
        return true;
    }

    private void handle(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getParent() != null) {
                    // Stops an enclosing container from taking over the gesture partway through a
                    // drag.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                prevX = event.getX();
                prevY = event.getY();
                // A new gesture restarts the tap threshold.
                moved = false;
                if (callback != null) {
                    callback.onGestureDown(view);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Resetting the baseline to the midpoint stops the layer jumping from the first
                // finger's point to the midpoint when a second finger lands.
                if (event.getPointerCount() >= 2) {
                    prevX = focusX(event);
                    prevY = focusY(event);
                    prevSpan = span(event);
                    prevAngle = angle(event);
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                float x;
                float y;
                if (event.getPointerCount() >= 2) {
                    x = focusX(event);
                    y = focusY(event);
                    float span = span(event);
                    float angle = angle(event);
                    // Scaling is relative to the span at the last event; for example, scale 1.0
                    // with the span going from 150 to 225 gives 1.5. Only scaleX is read and both
                    // axes get the result, so the two stay equal.
                    if (prevSpan > 0 && span > 0) {
                        float scale = view.getScaleX() * span / prevSpan;
                        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    if (rotationEnabled) {
                        // The change in finger angle is added to the current rotation; for
                        // example, an angle going from 30 to 40 turns the layer 10 degrees.
                        view.setRotation(view.getRotation() + (angle - prevAngle));
                    }
                    prevSpan = span;
                    prevAngle = angle;
                    // Two-finger moves skip the tap check below.
                    moved = true;
                } else {
                    x = event.getX();
                    y = event.getY();
                }
                float dx = x - prevX;
                float dy = y - prevY;
                // With density 3 the threshold is 6 px on each axis. Because prevX and prevY are
                // not updated while under it, a slow drag builds up from the down point and is not
                // lost.
                if (!moved && Math.abs(dx) < 2 * density && Math.abs(dy) < 2 * density) {
                    break;
                }
                moved = true;
                view.setX(view.getX() + dx);
                view.setY(view.getY() + dy);
                prevX = x;
                prevY = y;
                if (callback != null) {
                    callback.onGestureMove(view);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Go on with the finger that stays down.
                int up = event.getActionIndex();
                // This is the other of the first two pointers; with three or more fingers down,
                // the finger followed is whichever of index 0 or 1 did not lift.
                int stays = up == 0 ? 1 : 0;
                prevX = event.getX(stays);
                prevY = event.getY(stays);
                // Zeroing the span means the next two-finger move does not scale against the
                // distance between a different pair of fingers.
                prevSpan = 0;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the gesture like a lift, so onGestureUp is also called when the
                // parent takes the events away.
                prevSpan = 0;
                if (callback != null) {
                    callback.onGestureUp(view);
                }
                break;

            default:
                break;
        }
    }

    /**
     * These helpers read only pointers 0 and 1; every caller checks that at least two pointers are
     * down first.
     */
    private static float focusX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2f;
    }

    private static float focusY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2f;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Gives the direction from finger 0 to finger 1 in degrees, in the range -180 to 180. Screen y
     * points down, so the angle grows clockwise, matching the sense of View.setRotation.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
