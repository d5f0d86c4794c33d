/*
 * A view that draws a bitmap with a crop box over it and turns touches into box changes.
 * layoutBitmap fits the bitmap into the view and, when boxReady is false, writes a fresh box into
 * the shared CropEdge positions. onDraw reads those positions, and onTouchEvent picks a Handle
 * with findHandle and feeds each move delta to drag. drag edits the edges through CropEdge or a
 * crop constraint, slides the box back onto the image and rolls the step back if it still does not
 * fit. getCroppedImage maps the same positions back into bitmap pixels.
 */
package com.dorratra.app.logomakers.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view (never scaled up, see AspectFit) with a crop box over it.
 * The box's corners and edges are dragged to resize it and its inside to move it; it always stays
 * on the image. With a fixed aspect ratio the box keeps that ratio while it is resized.
 * getCroppedImage() returns the part of the bitmap under the box, at the bitmap's own resolution.
 */
public class CropImageView extends View {

    /**
     * What a touch grabbed: nothing, the whole box, one side, or a corner, which moves one
     * vertical and one horizontal edge.
     */
    private enum Handle { NONE, MOVE, LEFT, TOP, RIGHT, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    private Bitmap bitmap;
    /**
     * Where the bitmap is drawn, in view pixels. It is the bounds for every edge operation and the
     * base for mapping the box back to bitmap pixels.
     */
    private Rect bitmapRect;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio = true;
    /**
     * True once the CropEdge positions hold a box for the current bitmap, view size and ratio.
     * Clearing it makes the next layoutBitmap reset the box, and drawing, touch and cropping wait
     * until it is set again.
     */
    private boolean boxReady;

    /**
     * At density 3 the touch radius is 72 px and the snap radius 18 px. The touch radius also
     * limits the length of the corner marks in onDraw.
     */
    private final float touchRadius;
    private final float snapRadius;
    private Handle handle = Handle.NONE;
    private float lastX;
    private float lastY;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        touchRadius = 24 * dp;
        snapRadius = 6 * dp;
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * dp);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.argb(170, 255, 255, 255));
        guidePaint.setStrokeWidth(1 * dp);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * dp);
    }

    /**
     * Before the view has a size, layoutBitmap does nothing and onSizeChanged sets up the box
     * later.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        boxReady = false;
        layoutBitmap();
        invalidate();
    }

    /**
     * The box's ratio, width to height, e.g. (16, 9). With a fixed ratio the box is reset to the
     * largest box of that ratio on the image.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Zero or negative parts are ignored, which also keeps aspectRatio() from dividing by
        // zero.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // With a free ratio the new values are only stored, and they take effect when the fixed
        // ratio is turned on.
        if (fixedAspectRatio) {
            boxReady = false;
            layoutBitmap();
            invalidate();
        }
    }

    /**
     * Turning the fixed ratio on resets the box to the ratio; turning it off keeps the box as it
     * is until it is dragged.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        boolean changed = this.fixedAspectRatio != fixedAspectRatio;
        this.fixedAspectRatio = fixedAspectRatio;
        if (fixedAspectRatio && changed) {
            boxReady = false;
            layoutBitmap();
            invalidate();
        }
    }

    /**
     * The bitmap pixels under the crop box, or the whole bitmap before the view is laid out. Null
     * when there is no bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Before layout or before a box exists there are no edge positions for this bitmap, so the
        // whole bitmap is returned rather than a crop from old shared positions.
        if (bitmapRect == null || !boxReady || bitmapRect.width() <= 0 || bitmapRect.height() <= 0) {
            return bitmap;
        }
        // Maps view pixels to bitmap pixels. For example, a 2000 px wide bitmap shown 500 px wide
        // gives a scale of 4, so a LEFT edge 50 px inside bitmapRect becomes column 200.
        float scaleX = bitmap.getWidth() / (float) bitmapRect.width();
        float scaleY = bitmap.getHeight() / (float) bitmapRect.height();
        int left = Math.round((CropEdge.LEFT.getPosition() - bitmapRect.left) * scaleX);
        int top = Math.round((CropEdge.TOP.getPosition() - bitmapRect.top) * scaleY);
        int right = Math.round((CropEdge.RIGHT.getPosition() - bitmapRect.left) * scaleX);
        int bottom = Math.round((CropEdge.BOTTOM.getPosition() - bitmapRect.top) * scaleY);
        // The clamps keep the rectangle inside the bitmap and at least 1×1 after rounding, so
        // createBitmap always gets a valid area.
        left = clamp(left, 0, bitmap.getWidth() - 1);
        top = clamp(top, 0, bitmap.getHeight() - 1);
        right = clamp(right, left + 1, bitmap.getWidth());
        bottom = clamp(bottom, top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the bitmap, and the old box positions no longer match, so the box is
        // rebuilt.
        boxReady = false;
        layoutBitmap();
    }

    private float aspectRatio() {
        return aspectRatioX / (float) aspectRatioY;
    }

    /**
     * Fits the bitmap in the view and, when the box is not set yet, puts it on the image: the
     * largest box of the ratio centred on it, or the whole image with a free ratio.
     */
    private void layoutBitmap() {
        // Without a bitmap or a size there is nothing to fit. The reset is left until
        // onSizeChanged or the next setter.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        bitmapRect = AspectFit.fitRect(bitmap, this);
        // When a box already exists only bitmapRect is refreshed, and the edges are left where the
        // user put them.
        if (boxReady) {
            return;
        }
        float left = bitmapRect.left;
        float top = bitmapRect.top;
        float right = bitmapRect.right;
        float bottom = bitmapRect.bottom;
        if (fixedAspectRatio) {
            float ratio = aspectRatio();
            // The box fills the image's tighter side. For example, a 600×400 image with ratio 1 is
            // wider than the ratio, so the box is 400 wide centred on it, from left 100 to 500
            // relative to the image. A 300×600 image instead gets a 300 px high box centred
            // vertically.
            if (bitmapRect.width() / (float) bitmapRect.height() > ratio) {
                float width = CropMath.widthForHeight(top, bottom, ratio);
                left = bitmapRect.exactCenterX() - width / 2f;
                right = left + width;
            } else {
                float height = CropMath.heightForWidth(left, right, ratio);
                top = bitmapRect.exactCenterY() - height / 2f;
                bottom = top + height;
            }
        }
        CropEdge.LEFT.setPosition(left);
        CropEdge.TOP.setPosition(top);
        CropEdge.RIGHT.setPosition(right);
        CropEdge.BOTTOM.setPosition(bottom);
        boxReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmapRect == null || !boxReady) {
            return;
        }
        canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);

        float left = CropEdge.LEFT.getPosition();
        float top = CropEdge.TOP.getPosition();
        float right = CropEdge.RIGHT.getPosition();
        float bottom = CropEdge.BOTTOM.getPosition();

        // The image outside the box is dimmed.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, dimPaint);
        // The side strips cover only the rows between top and bottom, so the corners, already
        // dimmed by the top and bottom strips, are not darkened twice.
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, dimPaint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, dimPaint);

        // Thirds guides, the border and the corner marks.
        float thirdWidth = (right - left) / 3f;
        float thirdHeight = (bottom - top) / 3f;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(left + i * thirdWidth, top, left + i * thirdWidth, bottom, guidePaint);
            canvas.drawLine(left, top + i * thirdHeight, right, top + i * thirdHeight, guidePaint);
        }
        canvas.drawRect(left, top, right, bottom, borderPaint);
        // The marks are at most a third of the shorter side, so on a small box the marks at two
        // corners do not meet.
        float mark = Math.min(touchRadius, Math.min(right - left, bottom - top) / 3f);
        canvas.drawLine(left, top, left + mark, top, cornerPaint);
        canvas.drawLine(left, top, left, top + mark, cornerPaint);
        canvas.drawLine(right, top, right - mark, top, cornerPaint);
        canvas.drawLine(right, top, right, top + mark, cornerPaint);
        canvas.drawLine(left, bottom, left + mark, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - mark, cornerPaint);
        canvas.drawLine(right, bottom, right - mark, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - mark, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmapRect == null || !boxReady) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(event.getX(), event.getY());
                if (handle == Handle.NONE) {
                    // Returning false lets the touch go to other views, and the rest of the
                    // gesture is not delivered here.
                    return false;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away from the box.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handle == Handle.NONE) {
                    return false;
                }
                // Deltas are taken from the previous event, not from the start of the gesture.
                // Because lastX and lastY move on even when drag rolls the step back, a rejected
                // step is dropped and not added to the next one.
                drag(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handle != Handle.NONE) {
                    handle = Handle.NONE;
                    performClick();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Corners are checked first, then sides, then the inside, so a touch near two edges grabs the
     * corner. The within checks keep a side from being grabbed far beyond its ends. For example,
     * with touchRadius 48 and the box's top-left corner at (100, 100), a touch at (110, 120) is
     * near both edges and gives TOP_LEFT. On a box narrower than twice the radius both left and
     * right are near, and the left handles win because they are tested first.
     */
    private Handle findHandle(float x, float y) {
        float left = CropEdge.LEFT.getPosition();
        float top = CropEdge.TOP.getPosition();
        float right = CropEdge.RIGHT.getPosition();
        float bottom = CropEdge.BOTTOM.getPosition();
        boolean nearLeft = Math.abs(x - left) <= touchRadius;
        boolean nearRight = Math.abs(x - right) <= touchRadius;
        boolean nearTop = Math.abs(y - top) <= touchRadius;
        boolean nearBottom = Math.abs(y - bottom) <= touchRadius;
        boolean withinX = x >= left - touchRadius && x <= right + touchRadius;
        boolean withinY = y >= top - touchRadius && y <= bottom + touchRadius;
        if (nearLeft && nearTop) return Handle.TOP_LEFT;
        if (nearRight && nearTop) return Handle.TOP_RIGHT;
        if (nearLeft && nearBottom) return Handle.BOTTOM_LEFT;
        if (nearRight && nearBottom) return Handle.BOTTOM_RIGHT;
        if (nearLeft && withinY) return Handle.LEFT;
        if (nearRight && withinY) return Handle.RIGHT;
        if (nearTop && withinX) return Handle.TOP;
        if (nearBottom && withinX) return Handle.BOTTOM;
        if (x > left && x < right && y > top && y < bottom) return Handle.MOVE;
        return Handle.NONE;
    }

    private void drag(float dx, float dy) {
        // A copy of the four edges taken before the step, so the whole step can be undone if the
        // box cannot be brought back onto the image.
        float[] saved = {
                CropEdge.LEFT.getPosition(), CropEdge.TOP.getPosition(),
                CropEdge.RIGHT.getPosition(), CropEdge.BOTTOM.getPosition()
        };
        float ratio = aspectRatio();
        switch (handle) {
            case MOVE:
                // Each edge moves by the delta on its own axis, so the size stays the same; the
                // slide below stops the box at the image border.
                for (CropEdge edge : CropEdge.values()) {
                    edge.shift(edge.isVertical() ? dx : dy);
                }
                break;
            case LEFT:
            case RIGHT: {
                CropEdge edge = handle == Handle.LEFT ? CropEdge.LEFT : CropEdge.RIGHT;
                if (fixedAspectRatio) {
                    new VerticalCropConstraint(edge).constrain(dx, dy, ratio, bitmapRect, snapRadius);
                } else {
                    // A ratio of 1 keeps the minimum side at 40 px on both axes when the ratio is
                    // free.
                    edge.update(dx, dy, bitmapRect, snapRadius, 1f);
                }
                break;
            }
            case TOP:
            case BOTTOM: {
                CropEdge edge = handle == Handle.TOP ? CropEdge.TOP : CropEdge.BOTTOM;
                if (fixedAspectRatio) {
                    new HorizontalCropConstraint(edge).constrain(dx, dy, ratio, bitmapRect, snapRadius);
                } else {
                    edge.update(dx, dy, bitmapRect, snapRadius, 1f);
                }
                break;
            }
            default: {
                CropEdge vertical = (handle == Handle.TOP_LEFT || handle == Handle.BOTTOM_LEFT)
                        ? CropEdge.LEFT : CropEdge.RIGHT;
                CropEdge horizontal = (handle == Handle.TOP_LEFT || handle == Handle.TOP_RIGHT)
                        ? CropEdge.TOP : CropEdge.BOTTOM;
                if (fixedAspectRatio) {
                    // The edge dragged further leads; the other one follows the ratio.
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        vertical.update(dx, dy, bitmapRect, snapRadius, ratio);
                        horizontal.notifyChanged(ratio);
                    } else {
                        horizontal.update(dx, dy, bitmapRect, snapRadius, ratio);
                        vertical.notifyChanged(ratio);
                    }
                } else {
                    // Both edges move on their own axes, each clamped on its own.
                    vertical.update(dx, dy, bitmapRect, snapRadius, 1f);
                    horizontal.update(dx, dy, bitmapRect, snapRadius, 1f);
                }
                break;
            }
        }
        // Slides first, so a move past the border stops at it. The rollback handles only a box
        // that cannot fit at all.
        slideIntoBounds(CropEdge.LEFT, CropEdge.RIGHT);
        slideIntoBounds(CropEdge.TOP, CropEdge.BOTTOM);
        for (CropEdge edge : CropEdge.values()) {
            // isOutOfBounds ignores snapRadius here, so any edge beyond the image causes a
            // rollback.
            if (edge.isOutOfBounds(bitmapRect, snapRadius)) {
                // The box does not fit the image after this step: the step is dropped.
                CropEdge.LEFT.setPosition(saved[0]);
                CropEdge.TOP.setPosition(saved[1]);
                CropEdge.RIGHT.setPosition(saved[2]);
                CropEdge.BOTTOM.setPosition(saved[3]);
                return;
            }
        }
    }

    /**
     * Moves the box along one axis, keeping its size, so that an edge past the image comes back
     * onto it.
     */
    private void slideIntoBounds(CropEdge first, CropEdge second) {
        // Only one overflow is applied: the first edge's if it has one, else the second's. For
        // example, LEFT at −15 shifts both edges by +15. If the box is wider than the image the
        // other edge ends up outside, and drag rolls the step back.
        float overflow = first.getOverflow(bitmapRect);
        if (overflow == 0) {
            overflow = second.getOverflow(bitmapRect);
        }
        if (overflow != 0) {
            first.shift(overflow);
            second.shift(overflow);
        }
    }
}
