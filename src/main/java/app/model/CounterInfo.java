/*
 * Mutable name and count pair. The name is null and the count is zero until set.
 */
package app.model;

public final class CounterInfo {
    /**
     * 名称
     */
    private String name;
    /**
     * 数量
     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final String getName() {
        return name;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setName(String value) {
        name = value;
    }
}
