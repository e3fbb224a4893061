/*
 * Moves the dragged left or right edge, then re-centres the crop window's height to follow the
 * target aspect ratio, pulling top and bottom back in when either crosses the image margin.
 */
package com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle;

import android.graphics.RectF;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.edge.Edge;

import zallenor.ScaleMath;

/**
 * Represents a handle on the left or right edge of the crop window. Moving it makes the crop window
 * taller or shorter around its center to keep the target aspect ratio.
 */
class VerticalEdgeHandle extends HandleBase {

    // Instance variables
    // --------------------------------------------------------------------------------------------
    private Edge edge;

    // Constructor
    // --------------------------------------------------------------------------------------------
    VerticalEdgeHandle(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    // Overriding methods
    // ---------------------------------------------
    @Override
    void updateHandle(float x, float y, float targetAspectRatio, RectF imageRect, float snapRadius) {

        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

        final Edge top = Edge.TOP;
        final Edge bottom = Edge.BOTTOM;

        final float oldTop = top.getCoordinate();
        final float oldBottom = bottom.getCoordinate();

        // Half the gap between the height ScaleMath derives from the width and ratio and the
        // current height; if that height is 100 and the current one 80, top rises 10 and bottom
        // drops 10.
        final float offset = (ScaleMath.quotient(Edge.getWidth(), targetAspectRatio) - Edge.getHeight()) / 2f;

        final float newTop = oldTop - offset;
        final float newBottom = oldBottom + offset;

        top.setCoordinate(newTop);
        bottom.setCoordinate(newBottom);

        if (top.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(top, imageRect, targetAspectRatio)) {
            bottom.offset(-top.snapToRect(imageRect));
            edge.adjustCoordinate(targetAspectRatio);
        }

        // Checked after the top case, so both edges may be pulled in during one update; each time
        // the dragged edge is recomputed from the new height.
        if (bottom.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(bottom, imageRect, targetAspectRatio)) {
            top.offset(-bottom.snapToRect(imageRect));
            edge.adjustCoordinate(targetAspectRatio);
        }
    }

}
