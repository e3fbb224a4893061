/*
 * A search result page like ProductListEntity, but its products are mixed stream items, so one
 * page can hold goods and other card types. It adds ranking and season fields, side labels, a
 * filter group, and a query-parse record whose weighted items sit in StwResult.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class ProductListEntityV2 extends BaseEntity {

    /**
     * 选中项被调过相关搜索
     */
    public static final String RE_SEARCH_CHECKED_WORD = "2";
    /**
     * 调过推荐搜索
     */
    public static final String RE_SEARCH_REC_WORD = "1";
    public String total;
    public String recommendKeyword;
    public String recommendWord;
    public List<String> recommendWordList;
    public String originWord;
    public String currentWord;
    public String checkedWord;
    public String researchType;
    /**
     * Elements are AbsMixStreamItem subtypes; check the concrete type before reading type-specific
     * fields.
     */
    public List<AbsMixStreamItem> products;
    public String isLast;
    public String tid;
    public String adCode;
    public String totalNumsType;
    public String pageOffset;
    public String positionId;
    public String firstGoodsCatRank;
    public String seasonSearch;
    public String p13nExt;
    public List<SearchSideLabel> sideLabels; // 搜索侧标信息
    public SearchQpInfo searchQpInfo;
    public String searchRecallSource;
    /**
     * 交互筛选组的数据
     */
    public SearchPropGroup propGroup;

    // qpInfo
    public static class SearchQpInfo {
        /**
         * 叶子类目id list
         */
        public List<Integer> confidentCategoryIds;
        /**
         * 品牌侧标
         */
        public List<Integer> confidentBrandSns;
        /**
         * 0: 品牌、1: 分类、2: 人群 3: 人群+品牌、4: 人群+匹配主营类目、 5: 人群+未匹配主营类目
         */
        public Integer queryType;
        /**
         * 人群词
         */
        public List<String> mainProducts;
        public List<String> confidentCateNames;
        public List<String> confidentBrandSnNames;
        /**
         * 属性分组名
         */
        public List<String> propertyNames;
        /**
         * 人群属性词id
         */
        public List<Integer> crowdAttrIds;
        /**
         * 人群属性词
         */
        public List<String> crowdAttrs;
        /**
         * 搜索加权语义查询语义识别分析能力
         */
        public StwResult stwResult;
    }

    /**
     * Wraps the list of weighted items.
     */
    public static class StwResult {
        public List<StwTwItem> tws;
    }

    /**
     * w and t are boxed, so they can be null; check before unboxing to avoid a
     * NullPointerException.
     */
    public static class StwTwItem {
        public String e;
        public Double w;
        public Integer t;
    }
}
