/*
 * Feed item of high rebate goods: a description, a goods list id and a list of plain
 * GoodsListItemVo entries.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

public class DordaNorHighRebateGoodsItem extends AbsDordaNorItem{

    public String itemDesc;
    public String goodsListId;

    public List<GoodsListQueryEntity.GoodsListItemVo> highRebateGoodsItem;
}
