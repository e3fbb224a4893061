package zallenor;

public abstract class GeometryUtils {
    /**
     * Straight-line distance between the points (m, n) and (p, q).
     */
    public static float distance(float m, float n, float p, float q) {
        float dx = p - m;
        float dy = q - n;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
