/*
 * One navigation category node: id, name, image, hierarchy id and a selection flag that starts
 * false.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class NavigateNode extends BaseEntity{
    public String categoryId;
    public String name;
    public String image;
    public String hierarchyId;
    public boolean isSelected = false;
}
