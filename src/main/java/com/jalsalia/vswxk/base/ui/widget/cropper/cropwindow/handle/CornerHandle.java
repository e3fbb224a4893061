package com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle;

import android.graphics.RectF;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.edge.Edge;

import app.ui.cropwindow.EdgePair;

/**
 * Represents the corner handles of the crop window that can be used to resize the crop window
 * while preserving aspect ratio.
 */
class CornerHandle extends HandleBase {

    // Constructor
    // ------------------------------------------------
    CornerHandle(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    // Overriding methods
    // ---------------------------------------------
    @Override
    void updateHandle(float x, float y, float targetAspectRatio, RectF imageRect, float snapRadius) {
        // The primary edge follows the touch, and the secondary edge is recomputed from it to hold
        // targetAspectRatio.
        EdgePair activeEdges = orderEdges(x, y, targetAspectRatio);
        Edge primaryEdge = activeEdges.first;
        Edge secondaryEdge = activeEdges.second;

        primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        secondaryEdge.adjustCoordinate(targetAspectRatio);

        // If the secondary edge lands outside the image, it is clamped and the primary edge is
        // derived from it instead, so the ratio still holds.
        if (secondaryEdge.isOutsideMargin(imageRect, snapRadius)) {
            secondaryEdge.snapToRect(imageRect);
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
