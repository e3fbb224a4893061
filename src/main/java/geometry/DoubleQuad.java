/*
 * Immutable holder of four double values, of which only the third and fourth are exposed through
 * getters; the first two are stored but unread here.
 */
package geometry;

public final class DoubleQuad {
    private final double first;
    private final double second;
    private final double third;
    private final double fourth;

    public DoubleQuad(double first, double second, double third, double fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public final double getFourth() {
        return this.fourth;
    }

    public final double getThird() {
        return this.third;
    }
}
