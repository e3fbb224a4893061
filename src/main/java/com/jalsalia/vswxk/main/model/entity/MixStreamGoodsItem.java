/*
 * Wraps a single goods record so it can appear in a mixed stream list.
 */
package com.jalsalia.vswxk.main.model.entity;

public class MixStreamGoodsItem extends AbsMixStreamItem {
    /**
     * 卡片商品
     */
    public GoodsListQueryEntity.GoodsListItemVo goodsItem;

}
