/*
 * A module with a background image, a link and a list of allowance goods.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

public class DordaNorAllowanceGoodsItem extends AbsDordaNorItem{
    public String bgImg;
    public String destUrl;
    public List<GoodsListQueryEntity.GoodsListItemVo> goodsAllowanceItem;
}
