/*
 * Category tree node: a name, an image, a type, a level and a search word, with child nodes nested
 * recursively.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class CategoryNode extends BaseEntity {

    public List<CategoryNode> children;
    public String name;
    public String linkaddress;
    public String categoryId;
    public String image;
    public String categoryType;
    public int categoryLevel;
    public String searchWord;
    /**
     * Static and non-final, so this one value is shared by every node and can be reassigned.
     */
    public static String LINK = "link";
}
