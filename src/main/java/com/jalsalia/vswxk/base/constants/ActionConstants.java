/*
 * Defines the action strings the app uses to name its broadcasts and events. Most are built at
 * class initialization by prefixing the running package name, so the same action differs from one
 * package to another. The unprefixed ones are compile-time constants that read the same
 * everywhere.
 */
package com.jalsalia.vswxk.base.constants;

import com.synerel.sdk.base.BaseApplication;

public class ActionConstants {
    /*Action monitor package prefix string*/
    private static final String PREFIX = BaseApplication.getAppContext().getPackageName() + ".";

    public static final String INTENT_ACTION_EXIT_APP = PREFIX + "exitapp";  // 退出app
    public static final String APP_START_INFO_INIT_FINISH = PREFIX + "APP_START_INFO_INIT_FINISH";
    public static final String APP_START_INFO_INIT_FAIL = PREFIX + "APP_START_INFO_INIT_FAIL";
    public static final String ACTION_IGE_PUSH_CID = PREFIX + "ACTION_IGE_PUSH_CID_";
    public static final String ACTION_ORDER_TOADY_POINT_CHANGE = PREFIX + "ACTION_ORDER_TOADY_POINT_CHANGE";
    public static final String ACTION_FLOATVIEW_START = PREFIX + "ACTION_FLOATVIEW_START";
    public static final String ACTION_FLOATVIEW_STOP = PREFIX + "ACTION_FLOATVIEW_STOP";
    public static final String WITHDRAW_DIALOG_CLOSE = PREFIX + "WITHDRAW_DIALOG_CLOSE";
    public static final String WITHDRAW_SUCCESS = PREFIX + "WITHDRAW_SUCCESS";
    public static final String WITHDRAW_SUBMIT = PREFIX + "WITHDRAW_SUBMIT";  // 提现申请成功
    public static final String REFRESH_STATUS_INFO = PREFIX + "REFRESH_STATUS_INFO";  // 刷新StatusInfo
    public static final String DEEPLINK_JUMP = PREFIX + ".DEEPLINK_JUMP";  // DeepLink跳转

    /**
     * A plain literal, so it is inlined into callers at compile time, and reading it neither
     * initializes this class nor touches PREFIX.
     */
    public static final String ACTION_SEARCH_TEXT_SHOW = "action_search_text_show";
    public static final String DEEPLINK_LOGIN_CANCEL = PREFIX + ".DEEPLINK_LOGIN_CANCEL";
    public static final String USER_TAX_AUTHSTATUS = "USER_TAX_AUTHSTATUS";
    public static final String SHARE_SUCESS_ACTION = "SHARE_SUCESS_ACTION";
    public static final String KEY_ORIGINID = "key_OriginId";
}
