/*
 * Adds a category id and a category type to the shared product-list inputs.
 */
package com.jalsalia.vswxk.main.model.request;

public class ProductListCategoryParam extends ProductListBaseParam {
    public String categoryId;//一级二级三级类目id
    public String categoryType;

}
