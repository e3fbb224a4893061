package com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.edge;

import android.graphics.RectF;

import zallenor.ScaleMath;

/**
 * The four edges of the crop window. Each edge holds its current coordinate (x for LEFT/RIGHT,
 * y for TOP/BOTTOM); the handles move them, keeping the window inside the image, at least
 * MIN_CROP_LENGTH_PX long on each side and, when asked, at a target aspect ratio.
 */
public enum Edge {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /** The smallest width or height the crop window may have, in pixels. */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float mCoordinate;

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public void offset(float distance) {
        mCoordinate += distance;
    }

    public float getCoordinate() {
        return mCoordinate;
    }

    /**
     * Moves this edge to the touch point, snapping to the image border within imageSnapRadius and
     * keeping the minimum crop length.
     */
    public void adjustCoordinate(float x, float y, RectF imageRect, float imageSnapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                mCoordinate = adjustLeft(x, imageRect, imageSnapRadius, aspectRatio);
                break;
            case TOP:
                mCoordinate = adjustTop(y, imageRect, imageSnapRadius, aspectRatio);
                break;
            case RIGHT:
                mCoordinate = adjustRight(x, imageRect, imageSnapRadius, aspectRatio);
                break;
            case BOTTOM:
                mCoordinate = adjustBottom(y, imageRect, imageSnapRadius, aspectRatio);
                break;
        }
    }

    /** Moves this edge so the window takes the given aspect ratio, the other edges fixed. */
    public void adjustCoordinate(float aspectRatio) {
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();
        switch (this) {
            case LEFT:
                mCoordinate = ScaleMath.originFromTarget(top, right, bottom, aspectRatio);
                break;
            case TOP:
                mCoordinate = ScaleMath.solveOrigin(left, right, bottom, aspectRatio);
                break;
            case RIGHT:
                mCoordinate = ScaleMath.targetFromOrigin(left, top, bottom, aspectRatio);
                break;
            case BOTTOM:
                mCoordinate = ScaleMath.fromScaled(left, top, right, aspectRatio);
                break;
        }
    }

    /**
     * True when snapping the given adjacent edge to the image border and then resizing this edge
     * for the aspect ratio would push the window outside the image.
     */
    public boolean isNewRectangleOutOfBounds(Edge edge, RectF imageRect, float aspectRatio) {
        final float offset = edge.snapOffset(imageRect);
        switch (this) {
            case LEFT:
                if (edge.equals(Edge.TOP)) {
                    final float top = imageRect.top;
                    final float bottom = Edge.BOTTOM.getCoordinate() - offset;
                    final float right = Edge.RIGHT.getCoordinate();
                    final float left = ScaleMath.originFromTarget(top, right, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                } else if (edge.equals(Edge.BOTTOM)) {
                    final float bottom = imageRect.bottom;
                    final float top = Edge.TOP.getCoordinate() - offset;
                    final float right = Edge.RIGHT.getCoordinate();
                    final float left = ScaleMath.originFromTarget(top, right, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                }
                break;
            case TOP:
                if (edge.equals(Edge.LEFT)) {
                    final float left = imageRect.left;
                    final float right = Edge.RIGHT.getCoordinate() - offset;
                    final float bottom = Edge.BOTTOM.getCoordinate();
                    final float top = ScaleMath.solveOrigin(left, right, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                } else if (edge.equals(Edge.RIGHT)) {
                    final float right = imageRect.right;
                    final float left = Edge.LEFT.getCoordinate() - offset;
                    final float bottom = Edge.BOTTOM.getCoordinate();
                    final float top = ScaleMath.solveOrigin(left, right, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                }
                break;
            case RIGHT:
                if (edge.equals(Edge.TOP)) {
                    final float top = imageRect.top;
                    final float bottom = Edge.BOTTOM.getCoordinate() - offset;
                    final float left = Edge.LEFT.getCoordinate();
                    final float right = ScaleMath.targetFromOrigin(left, top, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                } else if (edge.equals(Edge.BOTTOM)) {
                    final float bottom = imageRect.bottom;
                    final float top = Edge.TOP.getCoordinate() - offset;
                    final float left = Edge.LEFT.getCoordinate();
                    final float right = ScaleMath.targetFromOrigin(left, top, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                }
                break;
            case BOTTOM:
                if (edge.equals(Edge.LEFT)) {
                    final float left = imageRect.left;
                    final float right = Edge.RIGHT.getCoordinate() - offset;
                    final float top = Edge.TOP.getCoordinate();
                    final float bottom = ScaleMath.fromScaled(left, top, right, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                } else if (edge.equals(Edge.RIGHT)) {
                    final float right = imageRect.right;
                    final float left = Edge.LEFT.getCoordinate() - offset;
                    final float top = Edge.TOP.getCoordinate();
                    final float bottom = ScaleMath.fromScaled(left, top, right, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                }
                break;
        }
        return true;
    }

    private boolean isOutOfBounds(float top, float left, float bottom, float right, RectF imageRect) {
        return top < imageRect.top || left < imageRect.left || bottom > imageRect.bottom || right > imageRect.right;
    }

    /** Moves this edge onto the image border and returns how far it moved. */
    public float snapToRect(RectF imageRect) {
        final float oldCoordinate = mCoordinate;
        mCoordinate = borderOf(imageRect);
        return mCoordinate - oldCoordinate;
    }

    /** How far this edge would move if snapped to the image border. */
    public float snapOffset(RectF imageRect) {
        return borderOf(imageRect) - mCoordinate;
    }

    private float borderOf(RectF imageRect) {
        switch (this) {
            case LEFT:
                return imageRect.left;
            case TOP:
                return imageRect.top;
            case RIGHT:
                return imageRect.right;
            default:
                return imageRect.bottom;
        }
    }

    /** True when this edge is within margin of the image border. */
    public boolean isOutsideMargin(RectF rect, float margin) {
        switch (this) {
            case LEFT:
                return mCoordinate - rect.left < margin;
            case TOP:
                return mCoordinate - rect.top < margin;
            case RIGHT:
                return rect.right - mCoordinate < margin;
            default:
                return rect.bottom - mCoordinate < margin;
        }
    }

    public static float getWidth() {
        return Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate();
    }

    public static float getHeight() {
        return Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate();
    }

    private static float adjustLeft(float x, RectF imageRect, float imageSnapRadius, float aspectRatio) {
        if (x - imageRect.left < imageSnapRadius) {
            return imageRect.left;
        }
        float resultXHoriz = Float.POSITIVE_INFINITY;
        float resultXVert = Float.POSITIVE_INFINITY;
        if (x >= Edge.RIGHT.getCoordinate() - MIN_CROP_LENGTH_PX) {
            resultXHoriz = Edge.RIGHT.getCoordinate() - MIN_CROP_LENGTH_PX;
        }
        if (((Edge.RIGHT.getCoordinate() - x) / aspectRatio) <= MIN_CROP_LENGTH_PX) {
            resultXVert = Edge.RIGHT.getCoordinate() - (MIN_CROP_LENGTH_PX * aspectRatio);
        }
        return Math.min(x, Math.min(resultXHoriz, resultXVert));
    }

    private static float adjustRight(float x, RectF imageRect, float imageSnapRadius, float aspectRatio) {
        if (imageRect.right - x < imageSnapRadius) {
            return imageRect.right;
        }
        float resultXHoriz = Float.NEGATIVE_INFINITY;
        float resultXVert = Float.NEGATIVE_INFINITY;
        if (x <= Edge.LEFT.getCoordinate() + MIN_CROP_LENGTH_PX) {
            resultXHoriz = Edge.LEFT.getCoordinate() + MIN_CROP_LENGTH_PX;
        }
        if (((x - Edge.LEFT.getCoordinate()) / aspectRatio) <= MIN_CROP_LENGTH_PX) {
            resultXVert = Edge.LEFT.getCoordinate() + (MIN_CROP_LENGTH_PX * aspectRatio);
        }
        return Math.max(x, Math.max(resultXHoriz, resultXVert));
    }

    private static float adjustTop(float y, RectF imageRect, float imageSnapRadius, float aspectRatio) {
        if (y - imageRect.top < imageSnapRadius) {
            return imageRect.top;
        }
        float resultYVert = Float.POSITIVE_INFINITY;
        float resultYHoriz = Float.POSITIVE_INFINITY;
        if (y >= Edge.BOTTOM.getCoordinate() - MIN_CROP_LENGTH_PX) {
            resultYHoriz = Edge.BOTTOM.getCoordinate() - MIN_CROP_LENGTH_PX;
        }
        if (((Edge.BOTTOM.getCoordinate() - y) * aspectRatio) <= MIN_CROP_LENGTH_PX) {
            resultYVert = Edge.BOTTOM.getCoordinate() - (MIN_CROP_LENGTH_PX / aspectRatio);
        }
        return Math.min(y, Math.min(resultYHoriz, resultYVert));
    }

    private static float adjustBottom(float y, RectF imageRect, float imageSnapRadius, float aspectRatio) {
        if (imageRect.bottom - y < imageSnapRadius) {
            return imageRect.bottom;
        }
        float resultYVert = Float.NEGATIVE_INFINITY;
        float resultYHoriz = Float.NEGATIVE_INFINITY;
        if (y <= Edge.TOP.getCoordinate() + MIN_CROP_LENGTH_PX) {
            resultYVert = Edge.TOP.getCoordinate() + MIN_CROP_LENGTH_PX;
        }
        if (((y - Edge.TOP.getCoordinate()) * aspectRatio) <= MIN_CROP_LENGTH_PX) {
            resultYHoriz = Edge.TOP.getCoordinate() + (MIN_CROP_LENGTH_PX / aspectRatio);
        }
        return Math.max(y, Math.max(resultYHoriz, resultYVert));
    }
}
