/*
 * A named group of id-name items. Item is an inner, non-static class, so each one needs an
 * enclosing VipService instance.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

/**
 * 微信分享给粉丝
 */

public class VipService {

    public String name;
    public List<Item> list;

    public class Item {
        public String id;
        public String name;
    }
}
