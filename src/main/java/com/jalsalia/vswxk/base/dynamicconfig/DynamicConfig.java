/*
 * Holds string keys for dynamic config entries as public static constants, plus the dynamicConfigs
 * array that gathers them; the class has no instance fields.
 */
package com.jalsalia.vswxk.base.dynamicconfig;

import java.io.Serializable;

public class DynamicConfig implements Serializable {

    public static final String wxk_pop_negative_feedback_times = "wxk_pop_negative_feedback_times";// 优惠券弹窗负反馈次数

    /**
     * The key string differs from the constant name; lookups use
     * "wxk_addweichat_floatwindow_times", so renaming the constant is harmless, but changing the
     * string changes which entry is read.
     */
    public static final String WXK_POP_RECOMMEND_DIALOG_FEEDBACK_TIMES = "wxk_addweichat_floatwindow_times";// 添加微信气泡窗负反馈次数

    /**
     * Here too the value, "wxk_recommend_card_negative_feedback_times", does not follow the
     * constant name.
     */
    public static final String WXK_POP_SALE_POP_FEEDBACK_TIMES = "wxk_recommend_card_negative_feedback_times";// 智能推荐负反馈次数

    public static final String WXK_POP_WECHAT_DIALOG_FEEDBACK_TIMES = "wxk_pop_wechat_dialog_feedback_times";//添加微信弹窗负反馈次数

    /**
     * The stored key carries a "_home" suffix that the constant name lacks.
     */
    public static final String WXK_PUSH_NEGATIVE_FEEDBACK_TIMES = "wxk_push_negative_feedback_times_home";//首页消息悬浮窗负反馈次数

    public static final String INVITE_SHARE_TEXT = "invite_share_text";//机创帖子分享文案

    public static final String WXK_MIX_FLOW_INSERT_CARD_POSITION = "wxk_mix_flow_insert_card_position";//信息流中素材卡片插入位置相关配置

    public static final String HOME_PAGE_HIT_RECOMMENDATION_FIND_TAB_NAME = "home_page_hit_recommendation_find_tab_name";//机创是否在首页找货种草命中的配置

    public static final String WXK_USER_PREFERENCE_SETTING_CONFIG = "wxk_user_preference_setting_config";//智能推荐管理页面(原用户偏好设置页面)

    /**
     * The value writes goodsdetail and qdtips as single words, unlike the constant name.
     */
    public static final String WXK_GOODS_DETAIL_QD_TIPS_TIMES = "wxk_goodsdetail_qdtips_times";//我要蹭券次数配置

    public static final String WXK_SEARCH_TERM_SUGGEST = "wxk_search_term_suggest";//搜索/搜同款 列表词搜索主推补充词

    public static final String WXK_WHITE_LIST = "wxk_white_list";

    public static final String wxk_web_routeto_list = "wxk_web_routeto_list";

    /**
     * The value has no "wxk_" prefix, unlike the constant name, so the entry must be stored as
     * "cordovaURLWhiteList".
     */
    public static final String wxk_cordovaURLWhiteList = "cordovaURLWhiteList";
    /**
     * These two keys put "wxk" at the end of the value rather than at the start.
     */
    public static final String WXK_WEAK_NETWORK_MONITOR_CONFIG = "weak_network_monitor_config_wxk"; //弱网监测配置
    public static final String WXK_LOW_DEVICE_MONITOR_CONFIG = "low_device_monitor_config_wxk"; //低端机监测配置

    public static final String WXK_NEWCOMER_GUIDE_FREQUENCY_CONTROL_TIMES = "wxk_newcomer_guide_frequency_control_times"; // 新人引导弹窗频次控制最大次数

    public static final String WXK_LA_CPARSE_CONFIG = "wxk_la_cparse_config";
    public static final String WXK_GOODS_DETAIL_GIFT_CONFIG = "wxk_goods_detail_gift_config"; //交易链路 礼物配置
    public static final String WXK_DATA_CACHE_CONFIG = "wxk_data_cache_config"; //智能缓存配置json
    public static final String WXK_START_OPT_CONFIG = "wxk_start_opt_config"; //启动优化配置json
    public static final String WXK_SMART_DATA_CONFIG = "wxk_smart_data_config"; //智能核心缓存配置json
    public static final String WXK_RANK_PREFETCH_CONFIG = "wxk_rank_prefetch_config"; //智能核心榜单预拉数配置json
    public static final String WXK_SURPRISE_COUPON_AUTO_TOP = "wxk_surprise_coupon_auto_top"; //惊喜券自动置顶配置json
    public static final String WXK_SURPRISE_COUPON_LIST = "wxk_surprise_coupon_list"; //惊喜券列表配置json
    public static final String WXK_SEARCH_INTENT_DETAIL_REFRESH = "wxk_search_intent_detail_refresh";//机创适老详情中搜索进度是否刷新的配置

    /**
     * The value is "wxk_goodsdetail_screenshot_share", without the underscore between goods and
     * detail that the name has.
     */
    public static final String WXK_GOODS_DETAIL_SCREENSHOT_SHARE = "wxk_goodsdetail_screenshot_share";//商详检测是否截图后分享bees

    /**
     * Gathers keys in an order unlike their declaration order; declaring a constant above does not
     * add it here, so a new key must also be listed in this array to be part of the set.
     */
    public static final String[] dynamicConfigs = new String[]{WXK_WHITE_LIST, wxk_web_routeto_list, wxk_cordovaURLWhiteList,
            wxk_pop_negative_feedback_times, WXK_POP_RECOMMEND_DIALOG_FEEDBACK_TIMES,
            WXK_POP_WECHAT_DIALOG_FEEDBACK_TIMES, WXK_POP_SALE_POP_FEEDBACK_TIMES,
            INVITE_SHARE_TEXT, HOME_PAGE_HIT_RECOMMENDATION_FIND_TAB_NAME, WXK_USER_PREFERENCE_SETTING_CONFIG,
            WXK_GOODS_DETAIL_QD_TIPS_TIMES, WXK_PUSH_NEGATIVE_FEEDBACK_TIMES,
            WXK_MIX_FLOW_INSERT_CARD_POSITION, WXK_LA_CPARSE_CONFIG, WXK_WEAK_NETWORK_MONITOR_CONFIG,
            WXK_LOW_DEVICE_MONITOR_CONFIG, WXK_NEWCOMER_GUIDE_FREQUENCY_CONTROL_TIMES,
            WXK_GOODS_DETAIL_GIFT_CONFIG, WXK_DATA_CACHE_CONFIG , WXK_START_OPT_CONFIG, WXK_SMART_DATA_CONFIG,
            WXK_RANK_PREFETCH_CONFIG, WXK_SURPRISE_COUPON_AUTO_TOP, WXK_SURPRISE_COUPON_LIST,
            WXK_SEARCH_INTENT_DETAIL_REFRESH, WXK_GOODS_DETAIL_SCREENSHOT_SHARE};
}
