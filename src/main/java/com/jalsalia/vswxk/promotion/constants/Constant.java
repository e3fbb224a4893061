/*
 * Shared string constants for the promotion screens.
 */
package com.jalsalia.vswxk.promotion.constants;

import com.synerel.sdk.base.utils.AndroidUtils;

/**
 * WEB_MST_CLINET reads the device id once, when this class is first initialised, and keeps that
 * value for the rest of the process.
 */
public class Constant {
    //应用的简写编码，主要用于共享
    public static final String APP_SHORT_NAME = "VipUnion";
    public static final String WEB_VIEW_M_F = "f=CPS";
    public static final String WEB_MST_CLINET = "client=android&mars_cid=" + AndroidUtils.getDeviceId() + "&app_name="+ "weixiangke_android";

    /**查找商品关键字列表*/
    public final static String KEY_SEARCH_WORLD_LIST = "key_search_world_list";
}
