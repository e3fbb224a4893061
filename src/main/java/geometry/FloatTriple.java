/*
 * Immutable holder of three float values; getters expose only the first and second, leaving the
 * third stored but unread.
 */
package geometry;

public final class FloatTriple {
    private final float first;
    private final float second;
    private final float third;

    public FloatTriple(float first, float second, float third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final float getFirst() {
        return this.first;
    }

    public final float getSecond() {
        return this.second;
    }
}
