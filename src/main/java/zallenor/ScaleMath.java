package zallenor;

import android.graphics.RectF;

/**
 * One-line float formulas that relate a rectangle's edges to an aspect ratio, meaning width
 * divided by height. None of them checks for a zero divisor.
 */
public abstract class ScaleMath {
    /**
     * Equal top and bottom divide by zero, giving infinity or NaN.
     */
    public static float slope(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }

    public static float aspectRatio(RectF rect) {
        return rect.width() / rect.height();
    }

    /**
     * Example: left 10, top 1, right 20, aspectRatio 2 gives (20 - 10) / 2 + 1 = 6.
     */
    public static float fromScaled(float left, float top, float right, float aspectRatio) {
        return (right - left) / aspectRatio + top;
    }

    public static float quotient(float width, float aspectRatio) {
        return width / aspectRatio;
    }

    /**
     * Example: top 0, right 100, bottom 20 and ratio 2 give 100 - 40 = 60, a left edge that makes
     * the width 40, twice the height.
     */
    public static float originFromTarget(float top, float right, float bottom, float aspectRatio) {
        return right - aspectRatio * (bottom - top);
    }

    /**
     * Inverse of originFromTarget: left 60, top 0, bottom 20 and ratio 2 give 100.
     */
    public static float targetFromOrigin(float left, float top, float bottom, float aspectRatio) {
        return aspectRatio * (bottom - top) + left;
    }

    /**
     * Example: left 0, right 100, bottom 80 and ratio 2 give 80 - 50 = 30.
     */
    public static float solveOrigin(float left, float right, float bottom, float aspectRatio) {
        return bottom - (right - left) / aspectRatio;
    }

    public static float multiplyBy(float height, float aspectRatio) {
        return aspectRatio * height;
    }
}
