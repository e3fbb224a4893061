/*
 * Feed item of picked material: a description text and a nested payload that holds a type text and
 * a list of share content entries.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class DordaNorConcentratedPickMaterialItem extends AbsDordaNorItem {
    public String itemDesc;
    public ConcentratedPickMaterialData concentratedPickMaterialData;

    /**
     * Shared payload type; DordaNorDailyRecommendAndMaterialItem nests it as its material part.
     */
    public static class ConcentratedPickMaterialData implements Serializable {
        public String itemTypeDesc;
        /**
         * Each entry is an AdpShareContentVO nested in AdpShareContentModel.
         */
        public List<AdpShareContentModel.AdpShareContentVO> adpShareContentList;
    }
}
