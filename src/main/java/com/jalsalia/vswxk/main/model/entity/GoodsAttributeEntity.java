/*
 * String-to-String attribute map, not derived from BaseEntity.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.Map;

public class GoodsAttributeEntity {
    public Map<String,String> attribute;
}
