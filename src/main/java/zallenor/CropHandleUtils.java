package zallenor;

import android.graphics.PointF;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle.Handle;

public abstract class CropHandleUtils {
    public static int touchRadius = 26;

    /**
     * Writes the vector from the touch point (m, n) to the handle's reference on the rect p, q, r,
     * s. Edge handles set the other axis to zero. CENTER aims at the rect's middle, so touch (5,
     * 5) on rect 0, 0, 100, 50 gives (45, 20).
     */
    public static void computeHandleOffset(Handle handle, float m, float n, float p, float q, float r, float s, PointF outPoint) {
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        switch (handle) {
            case TOP_LEFT:
                offsetX = p - m;
                offsetY = q - n;
                break;
            case TOP_RIGHT:
                offsetX = r - m;
                offsetY = q - n;
                break;
            case BOTTOM_LEFT:
                offsetX = p - m;
                offsetY = s - n;
                break;
            case BOTTOM_RIGHT:
                offsetX = r - m;
                offsetY = s - n;
                break;
            case LEFT:
                offsetX = p - m;
                offsetY = 0.0F;
                break;
            case TOP:
                offsetX = 0.0F;
                offsetY = q - n;
                break;
            case RIGHT:
                offsetX = r - m;
                offsetY = 0.0F;
                break;
            case BOTTOM:
                offsetX = 0.0F;
                offsetY = s - n;
                break;
            case CENTER:
                offsetX = (p + r) / 2.0F - m;
                offsetY = (q + s) / 2.0F - n;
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
     * p, q, r, s are read as left, top, right, bottom, and t is the tolerance. Corners come first:
     * the nearest corner wins if it lies within t. Strict < keeps the earlier corner on ties.
     * Edges are then tried as top, bottom, left, right. After that a point inside gives CENTER,
     * and anything else gives null.
     */
    public static Handle findHandle(float m, float n, float p, float q, float r, float s, float t) {
        float minDist = Float.POSITIVE_INFINITY;
        Handle nearest = null;

        float d1 = GeometryUtils.distance(m, n, p, q);
        if (d1 < minDist) {
            nearest = Handle.TOP_LEFT;
            minDist = d1;
        }
        float d2 = GeometryUtils.distance(m, n, r, q);
        if (d2 < minDist) {
            nearest = Handle.TOP_RIGHT;
            minDist = d2;
        }
        float d3 = GeometryUtils.distance(m, n, p, s);
        if (d3 < minDist) {
            nearest = Handle.BOTTOM_LEFT;
            minDist = d3;
        }
        float d4 = GeometryUtils.distance(m, n, r, s);
        if (d4 < minDist) {
            nearest = Handle.BOTTOM_RIGHT;
            minDist = d4;
        }
        if (minDist <= t) {
            return nearest;
        }
        if (isNearHorizontalEdge(m, n, p, r, q, t)) {
            return Handle.TOP;
        }
        if (isNearHorizontalEdge(m, n, p, r, s, t)) {
            return Handle.BOTTOM;
        }
        if (isNearVerticalEdge(m, n, p, q, s, t)) {
            return Handle.LEFT;
        }
        if (isNearVerticalEdge(m, n, r, q, s, t)) {
            return Handle.RIGHT;
        }
        if (isInsideRect(m, n, p, q, r, s)) {
            return Handle.CENTER;
        }
        return null;
    }

    /**
     * The point must lie strictly between the edge's ends and within s of its line.
     */
    private static boolean isNearHorizontalEdge(float m, float n, float p, float q, float r, float s) {
        return m > p && m < q && Math.abs(n - r) <= s;
    }

    private static boolean isNearVerticalEdge(float m, float n, float p, float q, float r, float s) {
        return Math.abs(m - p) <= s && n > q && n < r;
    }

    /**
     * Inclusive bounds, so a point on the border counts as inside.
     */
    private static boolean isInsideRect(float m, float n, float p, float q, float r, float s) {
        return m >= p && m <= r && n >= q && n <= s;
    }
}
