/*
 * Holds display and source settings shared by product list items: which list they belong to, image
 * size mode, origin page, best-seller badge and sharing flags, and column count. The int constants
 * give the values used for listType and imageShowType, and every field is public, so settings are
 * read and written directly.
 */
package com.jalsalia.vswxk.productitem.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Implements Serializable, so any field added must itself be serializable; the current fields are
 * primitives and Strings.
 */
public class ProductItemCommonParams implements Serializable {
    //默认
    public static final int TYPE_UNKNOWN = 0;
    //猜你喜欢
    public static final int TYPE_RECOMMEND = 1;
    //全部商品
    public static final int TYPE_PROMOTE = 2;
    //分类查询商品列表
    public static final int TYPE_DISCOVERY_GOODS_LIST = 3;
    //搜索商品列表
    public static final int TYPE_SEARCH_GOODS_LIST = 4;
    //热销榜
    public static final int TYPE_BEST_SELLER = 5;
    //批量添加商品列表
    public static final int TYPE_BATCH_GOODS_LIST = 6;
    //发现列表商品列表
    public static final int TYPE_FIND_GOOD_LIST = 7;
    //收藏夹商品列表
    public static final int TYPE_FAV_GOOD_LIST = 8;
    //多多商学院-商品动态列表
    public static final int TYPE_TIMELINES_GOODS_LIST = 9;
    //转链跳转-推荐列表（口令转链）
    public static final int TYPE_TRANSFER_LINK_RECOMMEND_GOODS_LIST = 10;
    //转链跳转-推荐列表（口令转链+取定时任务）
    public static final int TYPE_TRANSFER_LINK_GOODS_LIST = 11;

    /**
     * Source retention only, so this marker leaves no trace in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {
    }

    //默认图片大小
    public static final int IMAGE_SHOW_TYPE_0 = 0;
    //小图
    public static final int IMAGE_SHOW_TYPE_1 = 1;
    //大图
    public static final int IMAGE_SHOW_TYPE_2 = 2;

    /**
     * 列表类型
     */
    public int listType =TYPE_UNKNOWN;

    /**
     * 图片展示类型
     */
    public int imageShowType = IMAGE_SHOW_TYPE_0;

    public String uiStyle;

    /**
     *来源页
     */
    public String pageOrigin;

    /**
     *是否展示热销榜标签
     */
    public boolean showRankTopIcon;

    /**
     *是否是新的商品落地页
     */
    public boolean isNewRecommendLanding;
    /**
     *是否可以分享
     */
    public boolean canShare=true;

    public String originId;
    public String adCode;

    /** 列表列数 */
    public int columnCount;
}
