/*
 * Moves the dragged top or bottom edge, then re-centres the crop window's width to follow the
 * target aspect ratio, pulling both sides back in when one crosses the image margin.
 */
package com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle;

import android.graphics.RectF;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.edge.Edge;

import zallenor.ScaleMath;

/**
 * Represents a handle on the top or bottom edge of the crop window. Moving it widens or narrows the
 * crop window around its center to keep the target aspect ratio.
 */
class HorizontalEdgeHandle extends HandleBase {

    // Instance variables
    // ----------------------------------------------------------
    private Edge edge;

    // Constructor
    // --------------------------------------------------------
    HorizontalEdgeHandle(Edge edge) {
        super(edge, null);
        this.edge = edge;
    }

    // Overriding methods
    // ---------------------------------------------
    @Override
    void updateHandle(float x, float y, float targetAspectRatio, RectF imageRect, float snapRadius) {

        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

        final Edge left = Edge.LEFT;
        final Edge right = Edge.RIGHT;

        final float oldLeft = left.getCoordinate();
        final float oldRight = right.getCoordinate();

        // Half the gap between the width ScaleMath derives from the new height and ratio and the
        // current width; if that width is 150 and the current one 120, each side moves out 15.
        final float offset = (ScaleMath.multiplyBy(Edge.getHeight(), targetAspectRatio) - Edge.getWidth()) / 2f;

        final float newLeft = oldLeft - offset;
        final float newRight = oldRight + offset;

        left.setCoordinate(newLeft);
        right.setCoordinate(newRight);

        // The negated snap distance moves the right edge opposite to the left, so the window
        // narrows on both sides, and the dragged edge is then recomputed from the new width.
        if (left.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(left, imageRect, targetAspectRatio)) {
            right.offset(-left.snapToRect(imageRect));
            edge.adjustCoordinate(targetAspectRatio);
        }

        if (right.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(right, imageRect, targetAspectRatio)) {
            left.offset(-right.snapToRect(imageRect));
            edge.adjustCoordinate(targetAspectRatio);
        }
    }
}
