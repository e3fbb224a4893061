/*
 * One page of product search results: the products plus recommended words, the original, current
 * and checked keywords, and paging and ad values, mostly as strings.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class ProductListEntity extends BaseEntity {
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
    public List<ProductDetail> products;
    /**
     * isLast and pageOffset are strings, so callers must parse or compare them as text.
     */
    public String isLast;
    public String tid;
    public String adCode;
    public String totalNumsType;
    public String pageOffset;
    public String positionId;
}
