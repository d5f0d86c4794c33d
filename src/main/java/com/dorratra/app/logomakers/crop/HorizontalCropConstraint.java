package com.dorratra.app.logomakers.crop;

import android.graphics.Rect;

/**
 * Represents a constraint where {@link CropEdge#LEFT LEFT} and {@link CropEdge#RIGHT RIGHT} must adjust
 * to keep the aspect ratio constant when one edge moves.
 */
class HorizontalCropConstraint extends CropConstraint {

    /**
     * The edge being dragged; it is moved first, then LEFT and RIGHT are resized around it.
     */
    private CropEdge owner;

    HorizontalCropConstraint(CropEdge owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void constrain(float deltaX, float deltaY, float aspectRatio, Rect bounds, float snapRadius) {
        // The dragged edge must move before the positions are read below, or the width would be
        // computed from the old height.
        owner.update(deltaX, deltaY, bounds, snapRadius, aspectRatio);

        float newLeft = CropEdge.LEFT.getPosition();
        float newTop = CropEdge.TOP.getPosition();
        float newRight = CropEdge.RIGHT.getPosition();
        float newBottom = CropEdge.BOTTOM.getPosition();

        float targetWidth = CropMath.widthForHeight(newTop, newBottom, aspectRatio);

        // We're going to need to adjust width to keep aspect ratio. Adjust equally in both directions.
        float adjustX = (targetWidth - (newRight - newLeft)) / 2.0f;
        CropEdge.LEFT.setPosition(newLeft - adjustX);
        CropEdge.RIGHT.setPosition(newRight + adjustX);


        // LEFT is checked before RIGHT, so a shift applied to RIGHT here is already in place when
        // RIGHT is checked.
        if (CropEdge.LEFT.isOutOfBounds(bounds, snapRadius)) {
            if (!owner.canMove(CropEdge.LEFT, bounds, aspectRatio)) {
                // If left can't scale, force the right to scale to maintain aspect ratio
                CropEdge.RIGHT.shift(-CropEdge.LEFT.getOverflow(bounds));
                // Called after the shift so the owner reacts to the corrected positions.
                owner.notifyChanged(aspectRatio);
            }
        }

        if (CropEdge.RIGHT.isOutOfBounds(bounds, snapRadius)) {
            if (!owner.canMove(CropEdge.RIGHT, bounds, aspectRatio)) {
                // If right can't scale, force the left to scale to maintain aspect ratio
                CropEdge.LEFT.shift(-CropEdge.RIGHT.getOverflow(bounds));
                owner.notifyChanged(aspectRatio);
            }
        }
    }

}
