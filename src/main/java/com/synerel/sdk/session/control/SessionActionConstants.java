/*
 * String action names for session events such as registration, login by several means, upgrade,
 * logout, authorization, payout info and real-name steps. Every value joins one shared prefix to a
 * suffix, so the class's fully qualified name acts as the namespace of all of them.
 */
package com.synerel.sdk.session.control;

/**
 * Define Session actions
 */
public class SessionActionConstants {

    /**
     * Fully qualified class name plus a dot, so SESSION_LOGOUT, for example, is
     * "com.synerel.sdk.session.control.SessionActionConstants.SESSION_LOGOUT"; receivers must
     * match this whole string, not the field name.
     */
    private static final String PREFIX = SessionActionConstants.class.getName() + ".";

    /**
     * 注册成功
     */
    public static final String SESSION_REGISTER_SUCCESS = PREFIX + "SESSION_REGISTER_SUCCESS";
    /**
     * 登录成功
     */
    public static final String SESSION_LOGIN_SUCCESS = PREFIX + "SESSION_LOGIN_SUCCESS";
    /**
     * 登录失败
     */
    public static final String SESSION_LOGIN_FAILURE = PREFIX + "SESSION_LOGIN_FAILURE";

    /**
     * 升级用户成功
     */
    public static final String SESSION_UPGRADE_SUCCESS = PREFIX + "SESSION_UPGRADE_SUCCESS";
    /**
     * Failure counterpart of SESSION_UPGRADE_SUCCESS.
     */
    public static final String SESSION_UPGRADE_FAILURE = PREFIX + "SESSION_UPGRADE_FAILURE";

    /**
     * 微信登录成功
     */
    public static final String SESSION_WEIXIN_LOGIN_SUCCESS = PREFIX + "SESSION_WEIXIN_LOGIN_SUCCESS";
    /**
     * 微博登录成功
     */
    public static final String SESSION_WEIBO_LOGIN_SUCCESS = PREFIX + "SESSION_WEIBO_LOGIN_SUCCESS";
    /**
     * 其他登录方式
     */
    public static final String SESSION_OTHER_LOGIN_SUCCESS = PREFIX + "SESSION_OTHER_LOGIN_SUCCESS";
    /***
     * 退出登录
     */
    public static final String SESSION_LOGOUT = PREFIX + "SESSION_LOGOUT";

    /***
     * 未登录状态主动退出App
     */
    public static final String SESSION_NOT_LOGIN_EXIT = PREFIX + "SESSION_NOT_LOGIN_EXIT";

    /***
     * 账户授权成功
     */
    public static final String SESSION_AUTHORITY_SUCCESS = PREFIX + "SESSION_AUTHORITY_SUCCESS";

    /***
     * 添加提现信息成功
     */
    public static final String SESSION_ADD_PAYINFO_SUCCESS = PREFIX + "SESSION_ADD_PAYINFO_SUCCESS";

    /**
     * 注册协议
     */
    public static final String SESSION_START_REGIST_BULLETIN = PREFIX + "SESSION_START_REGIST_BULLETIN";

    /**个人中心的登录*/
    public static final String USERCNETER_LOGIN = PREFIX + "USERCNETER_LOGIN";
    public static final String FROM_TAG = PREFIX + "FROM_TAG";

    /**
     * The value ends in CHALLENGE_SUCESS_FORLOGIN, which differs from the field name, so matching
     * must use the value.
     */
    public static final String CHALLENGE_SUCESS = PREFIX + "CHALLENGE_SUCESS_FORLOGIN";

    /**
     * The value ends in MOBILECAPTCHALOGIN, without the field's _SUCESS part.
     */
    public static final String MOBILECAPTCHALOGIN_SUCESS = PREFIX + "MOBILECAPTCHALOGIN";

    public static final String PAY_AUTH_NAME_SUCESS = PREFIX + "PAY_AUTH_NAME_SUCESS";

    public static final String REALNAME_OCR_SUCESS = PREFIX + "REALNAME_OCR_SUCESS";

    public static final String GO_BANK_TIXIAN = PREFIX + "GO_BANK_TIXIAN";

    public static final String FINISH_REALANME_ROUTE_DOOR = PREFIX + "FINISH_REALANME_ROUTE_DOOR";

    /**
     * H5实名认证登录
     */
    public static final String FINISH_REALNAME_FROMH5 = PREFIX + "FINISH_REALNAME_FROMH5";

    /**
     * VIPLOGIN 登录完成后通知VIPLOGIN那边的登录
     */

    public static final String NOTIFY_VIPLOGIN_DOLOGIN = PREFIX + "NOTIFY_VIPLOGIN_DOLOGIN";

    /**
     * 让发送验证码页面finish
     */
    public static final String FINISH_BIND_PHONE_INPUT_ACTIVITY = PREFIX + "FINISH_BIND_PHONE_ACTIVITY";

    public static final String CHANGE_PERSONALINFO_ACTION = PREFIX + "CHANGE_PERSONALINFO_ACTION";
}
