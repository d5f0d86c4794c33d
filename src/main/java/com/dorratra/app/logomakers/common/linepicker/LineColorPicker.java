/*
 * Draws a palette as equal-width cells across the padded width of the view and turns touches into
 * a colour choice. setColors and setSelectedColor change what onDraw shows. A touch on the strip
 * goes through pickAt, which maps the x position to a cell index, stores that colour and notifies
 * the OnColorChangedListener only when the choice changes. Selection is stored as a colour value,
 * not an index, so every cell whose colour equals it is drawn as selected.
 */
package com.dorratra.app.logomakers.common.linepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of colour cells in one line. Tapping or dragging over the strip selects the cell under
 * the finger; the selected cell is drawn full height with a white bar, the others inset.
 */
public class LineColorPicker extends View {

    /**
     * Starts as one black cell, and setColors rejects null or empty input, so the array never has
     * length 0 and the divisions by colors.length in onDraw and pickAt are always safe.
     */
    private int[] colors = new int[]{Color.BLACK};
    private int selectedColor = Color.BLACK;
    private OnColorChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // A copy is kept, so later changes to the caller's array do not alter the strip until
        // setColors is called again.
        this.colors = colors.clone();
        invalidate();
    }

    /**
     * Marks the colour as selected without telling the listener. A colour that is not in the
     * palette is kept as the value of getColor() and no cell is marked.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum height is 32 dp; at density 2 that is 64 px. resolveSize uses it under
        // UNSPECIFIED, caps it at the parent's limit under AT_MOST, and gives way to the exact
        // size under EXACTLY.
        int minHeight = (int) (getResources().getDisplayMetrics().density * 32);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(Math.max(minHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // For example, with 300 px of usable width and 5 colours each cell is 60 px wide, and cell
        // i spans from left + 60·i to left + 60·(i+1).
        float cellWidth = width / colors.length;
        // Unselected cells are inset by a sixth of the height at the top and bottom, so they fill
        // two thirds of it; with a height of 60 px they run from y 10 to y 50.
        float inset = height / 6f;
        for (int i = 0; i < colors.length; i++) {
            boolean selected = colors[i] == selectedColor;
            cell.set(left + i * cellWidth, top + (selected ? 0 : inset),
                    left + (i + 1) * cellWidth, top + height - (selected ? 0 : inset));
            // The style is reset to FILL for every cell because a selected cell before it leaves
            // the paint in STROKE with a dark colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(cell, paint);
            if (selected) {
                // A white bar with a dark edge stays visible on light and dark cells alike.
                float barHeight = Math.max(2f, height / 10f);
                paint.setColor(Color.WHITE);
                canvas.drawRect(cell.left, cell.bottom - barHeight, cell.right, cell.bottom, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(Color.DKGRAY);
                canvas.drawRect(cell, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag along the strip.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                pickAt(event.getX());
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pickAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        // The cell width is the usable width divided by the number of colours. With left padding
        // 10, usable width 300 and 5 colours, x = 130 gives (130 − 10) / 60 = 2, the third cell.
        int index = (int) ((x - getPaddingLeft()) / (width / colors.length));
        // The clamp keeps a drag past either end on the first or last cell. The int cast truncates
        // toward zero, so small negative positions already map to 0.
        index = Math.max(0, Math.min(colors.length - 1, index));
        int color = colors[index];
        // Moving within one cell repeats the same colour, so the listener is called once per
        // change, not once per move event.
        if (color != selectedColor) {
            selectedColor = color;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }
    }
}
