/*
 * A property group with id, name, count and its items.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

public class ProductProperty {
    /**
     * Item is an inner, non-static class, so creating one needs an enclosing ProductProperty
     * instance.
     */
    public class Item {
        public String id;
        public String name;
    }

    public String id;
    public String name;
    public String count;
    public List<Item> items;
}
