/*
 * Holds the full request URLs of the promotion endpoints, all on a single host. As static final
 * String literals they are compile-time constants. Java therefore inlines them into every class
 * that reads them, so an edit takes effect only after those classes are recompiled.
 */
package com.jalsalia.vswxk.promotion.config;

/**
 * SPREAD_CATEGORY_URL and SPREAD_CATEGORY_NEW_URL sit under different path segments, and
 * URL_BRAND_SEARCH shares the categorySpread segment with the newer one.
 */
public class ApiConfig {
    /**
     * 特殊推广
     */
    public final static String SPREAD_SPECIAL_URL = "https://union.example/vsp/spread/specialSpread";

    /**
     * 渠道推广
     */
    public final static String SPREAD_CHANNEL_URL = "https://union.example/vsp/spread/channelSpread";

    /**
     * 品类推广
     */
    public final static String SPREAD_CATEGORY_URL = "https://union.example/vsp/spread/categorySpread";

    /**
     * 品类推广-新接口
     */
    public final static String SPREAD_CATEGORY_NEW_URL = "https://union.example/vsp/categorySpread/category";

    /**
     * 获取推广的APP
     */
    public final static String SPREAD_APP_URL = "https://union.example/vsp/appPro/getAppPromotion";

    /**
     * 获取APP链接子
     */
    public final static String SPREAD_APP_PACKAGE_URL = "https://union.example/vsp/appPro/getAppPackage";

    /**
     * 活动推广
     */
    public final static String SPREAD_ACTIVE_URL = "https://union.example/vsp/spread/activeSpread";

    /**
     * 获取APP落地页面地址
     */
    public final static String SPREAD_APP_SPREAD_PAGE_URL = "https://union.example/vsp/appPro/getSingleAppMediumPage";

    /**
     * 更多活动推广
     */
    public final static String SPREAD_SCHEMECODE_URL = "https://union.example/vsp/spread/schemeCodeSpread";

    /**
     * 品牌搜索
     */
    public final static String URL_BRAND_SEARCH = "https://union.example/vsp/categorySpread/brand";

    /**
     * 通用公告接口
     */
    public final static String URL_GENERAL_BULLETIN = "https://union.example/vsp/bulletin/getBulletinByType";

    /**
     * 批量公告接口
     */
    public final static String URL_VSP_BULLETIN = "https://union.example/vsp/bulletin/getVSPBulletin";

}
