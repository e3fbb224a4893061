/*
 * Entity with an id and a URL.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class DataIDEntity extends BaseEntity {
    public String id;
    
    /**
     * Starts as an empty string rather than null.
     */
    public String url = "";
}
