package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class DordaNorDailyRecommendAndMaterialItem extends AbsDordaNorItem {

    public DordaNorTodayRecommendAndMaterialItem materialInfo;

    /**
     * Pairs a recommended-goods block with a material block, both reusing the standalone DordaNor
     * types.
     */
    public static class DordaNorTodayRecommendAndMaterialItem implements Serializable {

        public DordaNorTodayRecommendItem dailyRecommendedGoodsData;

        public DordaNorConcentratedPickMaterialItem.ConcentratedPickMaterialData concentratedPickMaterialData;
    }
}
