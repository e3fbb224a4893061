package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

/**
 * Also nested in DordaNorDailyRecommendAndMaterialItem as its recommended-goods part.
 */
public class DordaNorTodayRecommendItem extends AbsDordaNorItem {

    public String itemDesc;
    public String bgImg;
    public String goodsListId;

    public List<GoodsListQueryEntity.GoodsListItemVo> dailyRecommendedGoodsItem;
}
