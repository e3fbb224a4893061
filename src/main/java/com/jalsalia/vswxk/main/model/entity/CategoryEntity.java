/*
 * Category entry with an image resource id, a name and an int type.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.content.Context;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class CategoryEntity extends BaseEntity {
    public int imgId;
    public String name;
    public int type;

    public CategoryEntity(){

    }
    public CategoryEntity(int imgId, String name, int type) {
        this.imgId = imgId;
        this.name = name;
        this.type = type;
    }

    /**
     * Resolves the name at construction from a string resource id, so a non-null Context is
     * required, and the resolved text does not change later with the locale.
     */
    public CategoryEntity(int imgId, int nameId, int type, Context context) {
        this.imgId = imgId;
        this.name = context.getResources().getString(nameId);
        this.type = type;
    }
}
