/*
 * Lists every switch the app syncs, each with the value used until the store or the server
 * supplies one. SwitchManager builds its lookup map from this array, sends its ids to the server
 * in pages of 150, and falls back to these defaults when no value is stored.
 */
package com.jalsalia.vswxk.base.operationswitch;


/**
 * Holds only the static array below.
 */
public abstract class SwitchDefaults {
    /**
     * Order sets the paging: entries 0 to 149 form page 0, the next 150 form page 1, and so on.
     * With the 29 entries here, one request covers all of them. Four default to on:
     * WXK_LOGIN_VIP_SDK, WXK_LOGIN_VIP_MOBILE, WXK_LOGIN_WXK and
     * WXK_ORDER_COMMISSION_RATIO_SWITCH. Building the array calls SwitchManager.getInstance(),
     * which loads SwitchManager, so the application context must exist before this class is first
     * touched.
     */
    public static final SwitchNode[] DEFAULT_NODES = {
            // 注册、登录系列
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_LOGIN_VIP_SDK, true),
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_LOGIN_VIP_MOBILE, true),
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_LOGIN_WXK, true),
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_LOGIN_VIP_LOGIN, false),
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_LOGIN_WX, false),

            //邀请渠道
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_APP_INVITE_CHANNEL, false),

            //商品详情评论，默认关闭
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_GOODS_DETAIL_COMMENT, false),

            //灰度开关，默认关闭
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.wxk_app_grayed, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_GOODS_DETAIL_FLOAT_VIDEO, false),

            //实名认证
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_CHANGE_REALNAME_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_HOME_TOP_SALES_REFRESH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_FRONTEND_SAMPLE_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_ACQUISITION_TOOL_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_APP_SAFE_SDK_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_IMAGE_SUPPORT_SMART_ROUTE, false),

            //自动换链
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_AUTO_TRANSFER_LINK, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_ZHUQUE_SDK_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_TFS_FP_TOKEN__SWITCH, false),

            //转链开关
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_SMARTMATE_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_SMART_LOG_RANGE, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_SMART_PY_STAT_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_LOGIN_NATIVE_APP_SWITCH, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_PRODUCT_LIST_ADD_QD, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_MARKETING_CALENDAR_DEFAULT_ACTIVITY_VIEW, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_CORDOVA_LOCAL_SECURITY, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_ORDER_COMMISSION_RATIO_SWITCH, true),

            // 小红书分享
            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_SHARE_XHS, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_SEARCH_GIFT_ASYNC, false),

            SwitchManager.getInstance().generateSwitchNode(SwitchConfig.WXK_APP_DETAIL_SEARCH, false),
    };
}
