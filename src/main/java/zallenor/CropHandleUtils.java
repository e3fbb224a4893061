package zallenor;

import android.graphics.PointF;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle.Handle;

public abstract class CropHandleUtils {
    public static int touchRadius = 26;

    /**
     * Writes the vector from the touch point (x, y) to the handle's reference on the rect left,
     * top, right, bottom. Edge handles set the other axis to zero. CENTER aims at the rect's
     * middle, so touch (5, 5) on rect 0, 0, 100, 50 gives (45, 20).
     */
    public static void computeHandleOffset(Handle handle, float x, float y, float left, float top,
            float right, float bottom, PointF outPoint) {
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        switch (handle) {
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                offsetX = left - x;
                offsetY = 0.0F;
                break;
            case TOP:
                offsetX = 0.0F;
                offsetY = top - y;
                break;
            case RIGHT:
                offsetX = right - x;
                offsetY = 0.0F;
                break;
            case BOTTOM:
                offsetX = 0.0F;
                offsetY = bottom - y;
                break;
            case CENTER:
                offsetX = (left + right) / 2.0F - x;
                offsetY = (top + bottom) / 2.0F - y;
                break;
            default:
                offsetX = 0.0F;
                offsetY = 0.0F;
                break;
        }
        outPoint.x = offsetX;
        outPoint.y = offsetY;
    }

    /**
     * Corners come first: the nearest corner wins if it lies within tolerance. Strict < keeps the
     * earlier corner on ties.
     * Edges are then tried as top, bottom, left, right. After that a point inside gives CENTER,
     * and anything else gives null.
     */
    public static Handle findHandle(float x, float y, float left, float top, float right,
            float bottom, float tolerance) {
        float minDist = Float.POSITIVE_INFINITY;
        Handle nearest = null;

        float d1 = GeometryUtils.distance(x, y, left, top);
        if (d1 < minDist) {
            nearest = Handle.TOP_LEFT;
            minDist = d1;
        }
        float d2 = GeometryUtils.distance(x, y, right, top);
        if (d2 < minDist) {
            nearest = Handle.TOP_RIGHT;
            minDist = d2;
        }
        float d3 = GeometryUtils.distance(x, y, left, bottom);
        if (d3 < minDist) {
            nearest = Handle.BOTTOM_LEFT;
            minDist = d3;
        }
        float d4 = GeometryUtils.distance(x, y, right, bottom);
        if (d4 < minDist) {
            nearest = Handle.BOTTOM_RIGHT;
            minDist = d4;
        }
        if (minDist <= tolerance) {
            return nearest;
        }
        if (isNearHorizontalEdge(x, y, left, right, top, tolerance)) {
            return Handle.TOP;
        }
        if (isNearHorizontalEdge(x, y, left, right, bottom, tolerance)) {
            return Handle.BOTTOM;
        }
        if (isNearVerticalEdge(x, y, left, top, bottom, tolerance)) {
            return Handle.LEFT;
        }
        if (isNearVerticalEdge(x, y, right, top, bottom, tolerance)) {
            return Handle.RIGHT;
        }
        if (isInsideRect(x, y, left, top, right, bottom)) {
            return Handle.CENTER;
        }
        return null;
    }

    /**
     * The point must lie strictly between the edge's ends and within tolerance of its line.
     */
    private static boolean isNearHorizontalEdge(float x, float y, float left, float right,
            float edgeY, float tolerance) {
        return x > left && x < right && Math.abs(y - edgeY) <= tolerance;
    }

    private static boolean isNearVerticalEdge(float x, float y, float edgeX, float top,
            float bottom, float tolerance) {
        return Math.abs(x - edgeX) <= tolerance && y > top && y < bottom;
    }

    /**
     * Inclusive bounds, so a point on the border counts as inside.
     */
    private static boolean isInsideRect(float x, float y, float left, float top, float right,
            float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
