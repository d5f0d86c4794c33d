/*
 * Holds the crop box as four shared positions, one per enum constant, and the per-edge arithmetic
 * that CropImageView uses during a drag. update moves one edge by a drag, snaps it to the image
 * and enforces a minimum size against the opposite edge. getOverflow and canMove measure how far
 * an edge has left the bounds, and notifyChanged derives an edge from the other axis to keep a
 * ratio. Because the constants are singletons, each position is global state: CropImageView writes
 * all four in layoutBitmap before any of these methods are called.
 */
package com.dorratra.app.logomakers.crop;

import android.graphics.Rect;

/**
 * The four edges of the crop box. Each holds its position in view pixels: the x of LEFT and
 * RIGHT, the y of TOP and BOTTOM. There is one crop box on screen at a time, so the positions
 * are shared.
 */
enum CropEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * The smallest side of the crop box, in pixels.
     */
    static final float MIN_LENGTH = 40f;

    /**
     * In view pixels, in the same space as the bounds Rect passed to the methods below.
     */
    private float position;

    float getPosition() {
        return position;
    }

    void setPosition(float position) {
        this.position = position;
    }

    void shift(float distance) {
        position += distance;
    }

    boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    /**
     * Pairs each edge with the one across the box. update reads the opposite edge for the minimum
     * size and canMove reads it for free room.
     */
    CropEdge opposite() {
        switch (this) {
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case TOP:
                return BOTTOM;
            default:
                return TOP;
        }
    }

    private float bound(Rect bounds) {
        switch (this) {
            case LEFT:
                return bounds.left;
            case TOP:
                return bounds.top;
            case RIGHT:
                return bounds.right;
            default:
                return bounds.bottom;
        }
    }

    /**
     * Whether the edge lies outside bounds. snapRadius is the distance within which a dragged
     * edge is pulled onto the bound; an edge past the bound is out whatever the radius.
     */
    boolean isOutOfBounds(Rect bounds, float snapRadius) {
        switch (this) {
            case LEFT:
                return position < bounds.left;
            case TOP:
                return position < bounds.top;
            case RIGHT:
                return position > bounds.right;
            default:
                return position > bounds.bottom;
        }
    }

    /**
     * The shift that brings the edge back onto its bound: positive for LEFT or TOP past the
     * bound, negative for RIGHT or BOTTOM past it, 0 when inside.
     */
    float getOverflow(Rect bounds) {
        // For example, a LEFT edge at −15 with bounds.left 0 gives +15, and a RIGHT edge at 520
        // with bounds.right 500 gives −20.
        return isOutOfBounds(bounds, 0) ? bound(bounds) - position : 0;
    }

    /**
     * Moves the edge by the drag along its own axis (deltaX for LEFT and RIGHT, deltaY for TOP
     * and BOTTOM), pulls it onto the bound when it comes within snapRadius of it or passes it, and
     * keeps the box at least MIN_LENGTH on this axis. With an aspect ratio below 1 (or above 1)
     * the minimum is raised so that the other side can also stay MIN_LENGTH.
     */
    void update(float deltaX, float deltaY, Rect bounds, float snapRadius, float aspectRatio) {
        float delta = isVertical() ? deltaX : deltaY;
        float newPosition = position + delta;
        float bound = bound(bounds);
        // The snap applies on both sides of the bound. With bounds.left 0 and snapRadius 12, a
        // LEFT edge at 100 dragged by −95 lands at 5 and is pulled to 0.
        if (Math.abs(newPosition - bound) < snapRadius) {
            newPosition = bound;
        }
        float minLength = MIN_LENGTH;
        // The minimum is raised for the edge whose side the ratio makes longer. With ratio 2 a
        // LEFT or RIGHT edge must keep the box 80 px wide, so its 40 px height holds; a TOP or
        // BOTTOM edge stays at 40. CropImageView passes 1 for a free ratio, which gives 40 on both
        // axes.
        if (aspectRatio > 0) {
            minLength = isVertical() ? Math.max(MIN_LENGTH, MIN_LENGTH * aspectRatio)
                    : Math.max(MIN_LENGTH, MIN_LENGTH / aspectRatio);
        }
        float other = opposite().getPosition();
        switch (this) {
            case LEFT:
            case TOP:
                // The edge is first held at least minLength before the opposite edge, then kept on
                // the image. If the two limits conflict, the bound wins. For example, with RIGHT
                // at 200, newPosition 180 becomes 160.
                newPosition = Math.max(bound, Math.min(newPosition, other - minLength));
                break;
            default:
                // This mirrors the LEFT and TOP case: at least minLength past the opposite edge,
                // then no further than the bound.
                newPosition = Math.min(bound, Math.max(newPosition, other + minLength));
                break;
        }
        position = newPosition;
    }

    /**
     * Whether the box can slide along edge's axis far enough to bring edge back inside bounds,
     * that is whether the opposite edge has that much room. When it cannot, the constraint
     * shrinks the box instead.
     */
    boolean canMove(CropEdge edge, Rect bounds, float aspectRatio) {
        float overflow = edge.getOverflow(bounds);
        CropEdge opposite = edge.opposite();
        // The box would slide by the overflow, so the opposite edge must stay inside after the
        // same shift. For example, RIGHT at 520 on bounds 0..500 gives −20; with LEFT at 10 it
        // would move to −10, which is out, so the result is false.
        float moved = opposite.getPosition() + overflow;
        switch (opposite) {
            case LEFT:
                return moved >= bounds.left;
            case TOP:
                return moved >= bounds.top;
            case RIGHT:
                return moved <= bounds.right;
            default:
                return moved <= bounds.bottom;
        }
    }

    /**
     * Sets this edge from the box's other side so that the box keeps aspectRatio, leaving the
     * opposite edge in place.
     */
    void notifyChanged(float aspectRatio) {
        switch (this) {
            case LEFT:
                // The width comes from the current height and the ratio. With TOP 0, BOTTOM 300
                // and ratio 4/3, the width is 400, so LEFT becomes RIGHT − 400; the RIGHT case
                // below sets RIGHT to LEFT + 400.
                position = RIGHT.getPosition() - CropMath.widthForHeight(TOP.getPosition(), BOTTOM.getPosition(), aspectRatio);
                break;
            case RIGHT:
                position = LEFT.getPosition() + CropMath.widthForHeight(TOP.getPosition(), BOTTOM.getPosition(), aspectRatio);
                break;
            case TOP:
                position = BOTTOM.getPosition() - CropMath.heightForWidth(LEFT.getPosition(), RIGHT.getPosition(), aspectRatio);
                break;
            default:
                position = TOP.getPosition() + CropMath.heightForWidth(LEFT.getPosition(), RIGHT.getPosition(), aspectRatio);
                break;
        }
    }
}
