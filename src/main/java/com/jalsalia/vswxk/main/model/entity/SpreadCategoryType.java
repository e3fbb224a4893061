/*
 * Integer codes 1 through 7 for kinds of promoted-goods category. As interface fields they are
 * implicitly public static final, so callers read them as compile-time constants.
 */
package com.jalsalia.vswxk.main.model.entity;

public interface SpreadCategoryType {
    /**
     * 推广商品-精选
     */
    int PROMOT_CTG_TYPE_PICKED = 1;
    /**
     * 推广商品-分类
     */
    int PROMOT_CTG_TYPE_CLASIFY = 2;
    /**
     * 推广商品-频道
     */
    int PROMOT_CTG_TYPE_CHANNEL = 3;
    /**
     * 推广商品-活动
     */
    int PROMOT_CTG_TYPE_COMPAIGN = 4;
    /**
     * 推广商品-app卖场专享
     */
    int PROMOT_CTG_TYPE_APP = 5;
    /**
     * 推广商品-品牌特卖
     */
    int PROMOT_CTG_TYPE_STORE = 6;

    /***
     * 大额优惠券
     */
    int PROMOT_CTG_TYPE_COUPON = 7;
}
