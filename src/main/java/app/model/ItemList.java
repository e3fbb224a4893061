/*
 * Holds a raw, untyped List of items, stored and returned as the same reference.
 */
package app.model;

import java.util.List;

public final class ItemList {
    /**
     * 项目
     */
    private List items;

    public final List getItems() {
        return items;
    }

    public final void setItems(List value) {
        items = value;
    }
}
