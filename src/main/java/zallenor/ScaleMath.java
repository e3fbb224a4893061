package zallenor;

import android.graphics.RectF;

public abstract class ScaleMath {
    /**
     * Equal n and q divide by zero, giving infinity or NaN.
     */
    public static float slope(float m, float n, float p, float q) {
        return (p - m) / (q - n);
    }

    /**
     * A zero height gives infinity or NaN.
     */
    public static float aspectRatio(RectF rect) {
        return rect.width() / rect.height();
    }

    /**
     * Example: m 10, n 1, p 20, q 2 gives (20 - 10) / 2 + 1 = 6.
     */
    public static float fromScaled(float m, float n, float p, float q) {
        return (p - m) / q + n;
    }

    public static float quotient(float m, float n) {
        return m / n;
    }

    public static float originFromTarget(float m, float n, float p, float q) {
        return n - q * (p - m);
    }

    public static float targetFromOrigin(float m, float n, float p, float q) {
        return q * (p - n) + m;
    }

    public static float solveOrigin(float m, float n, float p, float q) {
        return p - (n - m) / q;
    }

    public static float multiplyBy(float m, float n) {
        return n * m;
    }
}
