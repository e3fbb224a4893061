/*
 * Switch ids held as string constants. SwitchDefaults pairs each listed id with a default value.
 * SwitchManager uses the ids as map keys, as suffixes of its store keys and, comma-joined, in sync
 * requests. The class holds no instance state.
 */
package com.jalsalia.vswxk.base.operationswitch;

import java.io.Serializable;

/**
 * An id declared here takes part in syncing only when SwitchDefaults also lists it. Otherwise it
 * is never requested, and getSwitchById reads it as false.
 */
public class SwitchConfig implements Serializable {
    /**
     * 登录相关
     */
    public static final String WXK_LOGIN_WXK = "1929";
    /**
     * Ids must be unique, since SwitchManager keys its map by id and a duplicate would merge two
     * switches into one node.
     */
    public static final String WXK_LOGIN_VIP_MOBILE = "1931";

    public static final String WXK_LOGIN_VIP_SDK = "1925";  //SDK登陆
    public static final String WXK_LOGIN_VIP_LOGIN = "1928";  //VIP普通登陆
    public static final String WXK_LOGIN_WX = "1942";  //微信登陆

    /**
     * 邀请渠道
     */
    public static final String WXK_APP_INVITE_CHANNEL = "1985";

    /**
     * 商品详情评论
     */
    public static final String WXK_GOODS_DETAIL_COMMENT = "2021";


    /**
     * 灰度开关
     */
    public static final String wxk_app_grayed = "2221";

    /**
     *商详页面视频按钮
     */
    public static final String WXK_GOODS_DETAIL_FLOAT_VIDEO = "2245";
    /**
     *实名认证可修改
     */
    public static final String WXK_CHANGE_REALNAME_SWITCH = "2494";

    /**
     *首页销量刷新
     */
    public static final String WXK_HOME_TOP_SALES_REFRESH = "2611";

    public static final String WXK_ZHUQUE_SDK_SWITCH = "3551";

    /**
     自动转链接
     */
    public static final String WXK_AUTO_TRANSFER_LINK = "3550";

    /**
     * The value is stored under the package-prefixed key plus this id, so changing an id strands
     * any status already saved under the old one.
     */
    public static final String WXK_SMART_LOG_RANGE = "3615";

    /**
     * 转链
     */
    public static final String WXK_SMARTMATE_SWITCH = "3614";

    /**
     * py的统计接口
     */
    public static final String WXK_SMART_PY_STAT_SWITCH = "3616";

    public static final String WXK_FRONTEND_SAMPLE_SWITCH = "3027";

    public static final String WXK_IMAGE_SUPPORT_SMART_ROUTE = "3465";

    /**
     * 获取 tfs token 令牌
     */
    public static final String WXK_TFS_FP_TOKEN__SWITCH = "3556";

    
    /**
     * 采集工具
     */
    public static final String WXK_ACQUISITION_TOOL_SWITCH = "3067";

    /**
     * SDK安全
     */
    public static final String WXK_APP_SAFE_SDK_SWITCH = "3430";

    /**
     * 商品详情搜索
     */
    public static final String WXK_APP_DETAIL_SEARCH = "4017";

    public static final String WXK_LOGIN_NATIVE_APP_SWITCH = "3671";

    /**
     * 小红书分享
     */
    public static final String WXK_SHARE_XHS = "3921";

    public static final String WXK_PRODUCT_LIST_ADD_QD = "3645";

    /**
     * 活动营销日历默认视图
     */
    public static final String WXK_MARKETING_CALENDAR_DEFAULT_ACTIVITY_VIEW = "3841";

    public static final String WXK_CORDOVA_LOCAL_SECURITY = "3857";

    // 订单佣金比例显示相关
    public static final String WXK_ORDER_COMMISSION_RATIO_SWITCH  = "3887";

    public static final String WXK_SEARCH_GIFT_ASYNC = "3950";
}
