/*
 * Base for the fixed-ratio rules that CropImageView applies when a single side is dragged. It
 * builds a VerticalCropConstraint or HorizontalCropConstraint around that edge and calls constrain
 * once per move event, before its own slide and rollback checks.
 */
package com.dorratra.app.logomakers.crop;

import android.graphics.Rect;

/**
 * How a drag moves the edges of the crop box. horizontalEdge is the dragged TOP or BOTTOM edge
 * (a horizontal line), verticalEdge the dragged LEFT or RIGHT edge; either may be null. With a
 * fixed aspect ratio, subclasses adjust the other edges so that the box keeps its ratio.
 */
abstract class CropConstraint {

    CropConstraint(CropEdge horizontalEdge, CropEdge verticalEdge) {
    }

    /**
     * Moves the dragged edge and adjusts the others so the box keeps aspectRatio (width / height).
     */
    abstract void constrain(float deltaX, float deltaY, float aspectRatio, Rect bounds, float snapRadius);
}
