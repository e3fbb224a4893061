/*
 * Response holding a list of brands on hot recommendation, each with images, share data and a list
 * of commission rules.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendEntity extends BaseEntity {
    /**
     * Starts as an empty list, so code reading it before data arrives sees size 0 instead of null.
     */
    public List<RecommendContent> brandList = new ArrayList<>();
    public static class RecommendContent {
        public String brandId;
        public String brandType;
        public String brandImg;
        public String brandUrl;
        public String shareImgUrl;          // 分享海报
        public String wxXiaochengxuUrl;
        public String cpsUrl;
        public String shareTitle;          // 分享卡片标题
        public String leftTime;             // 该品特佣剩余时间
        public String schemeCode;
        public String title;
        public String description;
        public String keyPoint;             // 特佣提现规则
        public int id;
        public int ruleType;             // 规则类型; 1=图文; 2=表格
        /**
         * Also starts empty; ruleType decides whether these rules show as image-text or as a
         * table.
         */
        public List<CommissionRule> ruleList = new ArrayList<>();
    }
}
