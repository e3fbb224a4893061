/*
 * Jump parameters for opening a product list, either by category id and name or by a search
 * keyword.
 */
package com.jalsalia.vswxk.main.model.jump;

public class CategoryOrSearchProductEntity extends BaseJumpEntity {
    /**
     * 类目id
     */
    public String categoryID;

    /**
     * 类目名称
     */
    public String categoryName;

    /**
     * 搜索关键字
     */
    public String keyword;
}
