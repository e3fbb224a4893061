package com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle;

import android.graphics.RectF;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.edge.Edge;

/**
 * Represents the center handle that is used to move the crop window without resizing it.
 */
class CenterHandle extends HandleBase {

    // Constructor
    // ------------------------------------------
    CenterHandle() {
        super(null, null); // Passing null since this corresponds to both edges.
    }

    // Overriding methods
    // ---------------------------------------------
    @Override
    void updateHandle(float x, float y, float targetAspectRatio, RectF imageRect, float snapRadius) {

        // The center handle ignores targetAspectRatio: moving the window never changes its width
        // or height.
        adjustEdges(x, y, imageRect, snapRadius);
    }

    @Override
    void adjustEdges(float x, float y, RectF imageRect, float snapRadius) {

        Edge left = Edge.LEFT;
        Edge top = Edge.TOP;
        Edge right = Edge.RIGHT;
        Edge bottom = Edge.BOTTOM;

        // Get the old center
        final float oldCenterX = (left.getCoordinate() + right.getCoordinate()) / 2f;
        final float oldCenterY = (top.getCoordinate() + bottom.getCoordinate()) / 2f;

        // Find the displacement from the center
        final float displacementX = x - oldCenterX;
        // This moves the center onto the touch point. Edges at 100 and 300 give center 200, and a
        // touch at 250 shifts both horizontal edges by 50.
        final float displacementY = y - oldCenterY;

        // Adjust each of the edges accordingly
        left.offset(displacementX);
        top.offset(displacementY);
        right.offset(displacementX);
        bottom.offset(displacementY);

        // Snap an edge that moved outside the image bounds and shift the opposite edge along with it.
        if (left.isOutsideMargin(imageRect, snapRadius)) {
            // The snap distance is applied to the opposite edge, so the window is pushed back
            // inside at the same size. Only one side per axis is corrected.
            right.offset(left.snapToRect(imageRect));
        } else if (right.isOutsideMargin(imageRect, snapRadius)) {
            left.offset(right.snapToRect(imageRect));
        }

        if (top.isOutsideMargin(imageRect, snapRadius)) {
            bottom.offset(top.snapToRect(imageRect));
        } else if (bottom.isOutsideMargin(imageRect, snapRadius)) {
            top.offset(bottom.snapToRect(imageRect));
        }
    }
}
