package com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle;

import android.graphics.RectF;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.edge.Edge;

import app.ui.cropwindow.EdgePair;
import zallenor.ScaleMath;

/**
 * An abstract class to represent the handles that can be manipulated to resize the crop window.
 */
abstract class HandleBase {

    // Instance variables
    // ------------------------------------------------------

    /**
     * The horizontal edge associated with this handle.
     */
    private Edge firstEdge;

    /**
     * The vertical edge associated with this handle.
     */
    private Edge secondEdge;

    /**
     * Represents the horizontal edge, vertical edge, or both that should be moved when the handle
     * is manipulated.
     */
    private EdgePair edgePair;

    // Constructor
    // ------------------------------------------------------

    /**
     * Constructor
     *
     * The arguments represent the edges associated with this handle. Note that the handle may
     * correspond to both edges (i.e. corner), in which case the arguments would be the horizontal
     * edge and the vertical edge (i.e. left edge and top edge). Otherwise one or both of the
     * arguments are null.
     */
    HandleBase(Edge firstEdge, Edge secondEdge) {
        this.firstEdge = firstEdge;
        this.secondEdge = secondEdge;
        // This single EdgePair is reused: orderEdges overwrites and returns it. A caller holding
        // it sees the order change on the next call.
        edgePair = new EdgePair(firstEdge, secondEdge);
    }

    // Package-private methods
    // ------------------------------------------------------

    /**
     * Returns the aspect ratio of the crop window when this handle's edges are moved to the given
     * coordinate.
     */
    private float computeDistance(float x, float y) {

        // Only the edges this handle owns take the touch coordinate, and the others keep their
        // current positions. firstEdge is matched against TOP/BOTTOM and secondEdge against
        // LEFT/RIGHT.
        final float left = (secondEdge == Edge.LEFT) ? x : Edge.LEFT.getCoordinate();
        final float top = (firstEdge == Edge.TOP) ? y : Edge.TOP.getCoordinate();
        final float right = (secondEdge == Edge.RIGHT) ? x : Edge.RIGHT.getCoordinate();
        final float bottom = (firstEdge == Edge.BOTTOM) ? y : Edge.BOTTOM.getCoordinate();

        return ScaleMath.slope(left, top, right, bottom);
    }

    EdgePair getEdgePair() {
        return edgePair;
    }

    /**
     * Returns an EdgePair object representing the primary and secondary edge coordinates of this
     * crop window given the touch coordinate.
     */
    EdgePair orderEdges(float x, float y, float targetAspectRatio) {

        final float currentDistance = computeDistance(x, y);

        // The vertical edge leads when the resulting ratio exceeds the target, the horizontal edge
        // otherwise.
        if (currentDistance > targetAspectRatio) {
            edgePair.first = secondEdge;
            edgePair.second = firstEdge;

        } else {
            edgePair.first = firstEdge;
            edgePair.second = secondEdge;
        }

        return edgePair;
    }

    /**
     * Moves the handle's edges freely, passing 1 as the ratio argument. first holds the
     * constructor's first edge unless an earlier orderEdges call swapped the pair.
     */
    void adjustEdges(float x, float y, RectF imageRect, float snapRadius) {
        EdgePair edgePair = getEdgePair();

        Edge verticalEdge = edgePair.first;
        Edge horizontalEdge = edgePair.second;

        // Edge handles own only one edge, so one slot of the pair is null.
        if (verticalEdge != null) {
            verticalEdge.adjustCoordinate(x, y, imageRect, snapRadius, 1);
        }

        if (horizontalEdge != null) {
            horizontalEdge.adjustCoordinate(x, y, imageRect, snapRadius, 1);
        }
    }

    /**
     * Updates the crop window for a touch at the given coordinate.
     */
    abstract void updateHandle(float x, float y, float targetAspectRatio, RectF imageRect,
                               float snapRadius);

}
