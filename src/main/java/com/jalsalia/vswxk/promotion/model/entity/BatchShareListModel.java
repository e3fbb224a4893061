/*
 * Holds one page of products for batch sharing, with the page number, the last-page flag, the
 * search mode and the search parameters. clone builds a new model that holds the same product
 * objects and parameter reference, and clears each product's selection flag on the way.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量分享商品的数据列表
 */

public class BatchShareListModel implements Serializable,Cloneable {
    public List<GoodsListQueryEntity.GoodsListItemVo> productList;
    public int page;
    public boolean isLast;
    public boolean isSearchType = false;
    public ProductListBaseParam productListSearchParam;

    @Override
    public Object clone() {
        // The constructor creates an empty list, so the adds below go into a new list.
        BatchShareListModel o = new BatchShareListModel();
        try {
            for (GoodsListQueryEntity.GoodsListItemVo goodsListItemVo :
                    productList) {
                // This changes the shared item objects, so the original list's items lose their
                // selection too.
                goodsListItemVo._isSelected = false;
                o.productList.add(goodsListItemVo);
            }
            o.page = this.page;
            o.isLast = this.isLast;
            o.isSearchType = this.isSearchType;
            o.productListSearchParam = this.productListSearchParam;
        } catch (Exception e) {

        }
        return o;
    }

    public BatchShareListModel() {
        productList = new ArrayList<>();
    }
}
