/*
 * Groups a list of navigation nodes with a category node and scheme info.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class NavigateNodeEntity extends BaseEntity{
    /**
     * Starts as an empty list, so it can be iterated without a null check unless it is reassigned.
     */
    public List<NavigateNode> navigateNodes = new ArrayList<>();

    public CategoryNode categoryNode;
    public SchemeInfo schemeInfo;
}
