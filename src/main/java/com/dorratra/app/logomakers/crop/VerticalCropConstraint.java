package com.dorratra.app.logomakers.crop;

import android.graphics.Rect;

/**
 * Represents a constraint where {@link CropEdge#TOP TOP} and {@link CropEdge#BOTTOM BOTTOM} must adjust
 * to keep the aspect ratio constant when one edge moves.
 */
class VerticalCropConstraint extends CropConstraint {

    private CropEdge owner;


    /**
     * Passes the owner as the second constructor argument, the reverse of
     * HorizontalCropConstraint.
     */
    VerticalCropConstraint(CropEdge owner) {
        super(null, owner);
        this.owner = owner;
    }

    @Override
    void constrain(float deltaX, float deltaY, float aspectRatio, Rect bounds, float snapRadius) {
        // The dragged edge must move before the positions are read below, or the height would be
        // computed from the old width.
        owner.update(deltaX, deltaY, bounds, snapRadius, aspectRatio);

        float newLeft = CropEdge.LEFT.getPosition();
        float newTop = CropEdge.TOP.getPosition();
        float newRight = CropEdge.RIGHT.getPosition();
        float newBottom = CropEdge.BOTTOM.getPosition();

        float targetHeight = CropMath.heightForWidth(newLeft, newRight, aspectRatio);

        // We're going to need to adjust height to keep aspect ratio. Adjust equally in both directions.
        float adjustY = (targetHeight - (newBottom - newTop)) / 2.0f;
        CropEdge.TOP.setPosition(newTop - adjustY);
        CropEdge.BOTTOM.setPosition(newBottom + adjustY);

        // TOP is checked before BOTTOM, so a shift applied to BOTTOM here is already in place when
        // BOTTOM is checked.
        if (CropEdge.TOP.isOutOfBounds(bounds, snapRadius)) {
            if (!owner.canMove(CropEdge.TOP, bounds, aspectRatio)) {
                // If top can't scale, force the bottom to scale to maintain aspect ratio
                CropEdge.BOTTOM.shift(-CropEdge.TOP.getOverflow(bounds));
                // Called after the shift so the owner reacts to the corrected positions.
                owner.notifyChanged(aspectRatio);
            }
        }
        if (CropEdge.BOTTOM.isOutOfBounds(bounds, snapRadius)) {
            if (!owner.canMove(CropEdge.BOTTOM, bounds, aspectRatio)) {
                // If bottom can't scale, force the top to scale to maintain aspect ratio
                CropEdge.TOP.shift(-CropEdge.BOTTOM.getOverflow(bounds));
                owner.notifyChanged(aspectRatio);
            }
        }
    }
}
