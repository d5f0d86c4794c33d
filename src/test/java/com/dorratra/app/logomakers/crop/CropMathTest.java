/*
 * Checks AspectRatio, AspectFit, the two crop constraints, CropEdge and CropImageView against
 * hand-worked numbers. CropEdge.LEFT and the other edges are static, so their positions carry over
 * between calls; each test sets all four with setBox before acting and reads them back with
 * assertBox, allowing 0.01.
 */
package com.dorratra.app.logomakers.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop screen's maths: preset ratios, fitting the image, the ratio-keeping drags, the crop. */
@RunWith(RobolectricTestRunner.class)
public class CropMathTest {

    private static void setBox(float left, float top, float right, float bottom) {
        CropEdge.LEFT.setPosition(left);
        CropEdge.TOP.setPosition(top);
        CropEdge.RIGHT.setPosition(right);
        CropEdge.BOTTOM.setPosition(bottom);
    }

    private static void assertBox(float left, float top, float right, float bottom) {
        assertEquals(left, CropEdge.LEFT.getPosition(), 0.01f);
        assertEquals(top, CropEdge.TOP.getPosition(), 0.01f);
        assertEquals(right, CropEdge.RIGHT.getPosition(), 0.01f);
        assertEquals(bottom, CropEdge.BOTTOM.getPosition(), 0.01f);
    }

    @Test
    public void presetSizesHaveTheirRatioAndLabelsResolve() {
        for (AspectRatio ratio : AspectRatio.values()) {
            // Comparing the cross products avoids float division, and the long casts keep large
            // preset sizes from overflowing int; for example, 1600x900 at 16:9 gives 1600*9 =
            // 14400 = 900*16.
            assertEquals(ratio.getLabel(), (long) ratio.getWidth() * ratio.getRatioY(), (long) ratio.getHeight() * ratio.getRatioX());
            assertSame(ratio, AspectRatio.fromLabel(ratio.getLabel()));
        }
        // "1:1:B" resolves to a second 1:1 preset, and unknown labels or null give null.
        assertSame(AspectRatio.R_1_1_b, AspectRatio.fromLabel("1:1:B"));
        assertNull(AspectRatio.fromLabel("7:5"));
        assertNull(AspectRatio.fromLabel(null));
    }

    @Test
    public void aspectFitScalesDownAndCentresButNeverScalesUp() {
        // A 400x200 image in a 200x200 box scales by 0.5 to 200x100 and is centred with top 50. A
        // 100x200 image scales to 50x100 with left 25. A 100x50 image is not enlarged and is
        // centred at (50,75).
        assertEquals(new Rect(0, 50, 200, 150), AspectFit.fitRect(400, 200, 200, 200));
        assertEquals(new Rect(25, 0, 75, 100), AspectFit.fitRect(100, 200, 100, 100));
        assertEquals(new Rect(50, 75, 150, 125), AspectFit.fitRect(100, 50, 200, 200));
        // A container that is not laid out yet gives an empty rect.
        assertTrue(AspectFit.fitRect(100, 50, 0, 0).isEmpty());
    }

    @Test
    public void draggingAnEdgeResizesTheOtherAxisAroundTheBoxAtTheRatio() {
        Rect bounds = new Rect(0, 0, 400, 400);
        setBox(100, 100, 300, 300);
        // The 200x200 box's bottom moves down 40, so the height becomes 240; at ratio 1 the width
        // also becomes 240, growing 20 on each side to 80..320.
        new HorizontalCropConstraint(CropEdge.BOTTOM).constrain(0, 40, 1f, bounds, 6);
        assertBox(80, 100, 320, 340);

        setBox(100, 100, 260, 190);
        // The 160x90 box's right edge moves left 80, so the width becomes 80 and the height
        // 80*9/16 = 45, shrunk around the vertical centre 145 to 122.5..167.5.
        new VerticalCropConstraint(CropEdge.RIGHT).constrain(-80, 0, 16f / 9f, bounds, 6);
        assertBox(100, 122.5f, 180, 167.5f);
    }

    @Test
    public void anEdgeNeverPassesTheImageNorTheMinimumSize() {
        Rect bounds = new Rect(0, 0, 400, 400);
        setBox(100, 100, 300, 300);
        // Within the snap radius of the bound it is pulled onto it; beyond the bound it stops there.
        CropEdge.LEFT.update(-96, 0, bounds, 6, 1f);
        assertEquals(0f, CropEdge.LEFT.getPosition(), 0f);
        CropEdge.TOP.update(0, -500, bounds, 6, 1f);
        assertEquals(0f, CropEdge.TOP.getPosition(), 0f);
        // Dragged across the opposite edge it stops MIN_LENGTH short (raised for a 1:2 ratio).
        CropEdge.RIGHT.update(-500, 0, bounds, 6, 1f);
        assertEquals(CropEdge.MIN_LENGTH, CropEdge.RIGHT.getPosition(), 0f);
        CropEdge.BOTTOM.update(0, -500, bounds, 6, 0.5f);
        assertEquals(2 * CropEdge.MIN_LENGTH, CropEdge.BOTTOM.getPosition(), 0f);
    }

    /**
     * All three events share downTime t and use view-local coordinates, making one complete drag
     * gesture.
     */
    private static void drag(CropImageView view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void croppedImageKeepsTheRatioAndStaysInsideTheImage() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        // Before there is a bitmap there is nothing to crop; before layout the whole bitmap is kept.
        assertNull(view.getCroppedImage());
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(bitmap);
        assertSame(bitmap, view.getCroppedImage());

        // At 400x400 the 800x800 bitmap shows at half scale; a 2:1 box across the full width is
        // 400x200 on screen, which is 800x400 in bitmap pixels.
        view.layout(0, 0, 400, 400);
        view.setAspectRatio(2, 1);
        Bitmap crop = view.getCroppedImage();
        assertEquals(800, crop.getWidth());
        assertEquals(400, crop.getHeight());

        // The box (0,100)-(400,300) on screen: its bottom edge dragged up shrinks it around its middle.
        drag(view, 200, 300, 0, -50);
        crop = view.getCroppedImage();
        assertEquals(600, crop.getWidth());
        assertEquals(300, crop.getHeight());

        // Dragged far past the image, the box does not leave it and keeps 2:1.
        drag(view, 200, 250, 0, 400);
        drag(view, 200, 175, -400, 0);
        assertTrue(CropEdge.LEFT.getPosition() >= 0 && CropEdge.RIGHT.getPosition() <= 400);
        assertTrue(CropEdge.TOP.getPosition() >= 0 && CropEdge.BOTTOM.getPosition() <= 400);
        crop = view.getCroppedImage();
        assertEquals(2f, crop.getWidth() / (float) crop.getHeight(), 0.01f);
        assertTrue(crop.getWidth() <= 800 && crop.getHeight() <= 800);
    }
}
