/*
 * Defines the action strings that the session code broadcasts through LocalBroadcastHelper, plus
 * one extra key. Each value is this class's fully qualified name, a dot, and a fixed suffix.
 * Moving or renaming the class therefore changes every value at once.
 */
package app.session;

/**
 * Declared abstract and holding only static constants, so it cannot be instantiated directly and
 * is read only through its fields.
 */
public abstract class SessionActions {
    /**
     * Built from getName(), so with this package ACTION_LOGOUT becomes
     * app.session.SessionActions.SESSION_LOGOUT; keeping it private leaves the prefix defined in
     * one place.
     */
    private static final String ACTION_PREFIX = SessionActions.class.getName() + '.';
    public static final String ACTION_REGISTER_SUCCESS = ACTION_PREFIX + "SESSION_REGISTER_SUCCESS";
    public static final String ACTION_LOGIN_SUCCESS = ACTION_PREFIX + "SESSION_LOGIN_SUCCESS";
    public static final String ACTION_LOGIN_FAILURE = ACTION_PREFIX + "SESSION_LOGIN_FAILURE";
    public static final String ACTION_UPGRADE_SUCCESS = ACTION_PREFIX + "SESSION_UPGRADE_SUCCESS";
    public static final String ACTION_UPGRADE_FAILURE = ACTION_PREFIX + "SESSION_UPGRADE_FAILURE";
    public static final String ACTION_WEIXIN_LOGIN_SUCCESS = ACTION_PREFIX + "SESSION_WEIXIN_LOGIN_SUCCESS";
    /**
     * SessionManager.saveLoginSession broadcasts this after it stores a user.
     */
    public static final String ACTION_OTHER_LOGIN_SUCCESS = ACTION_PREFIX + "SESSION_OTHER_LOGIN_SUCCESS";
    /**
     * SessionManager.endSession broadcasts this on every local logout, and ACTION_TOKEN_CHANGE
     * right after it only when its flag is true.
     */
    public static final String ACTION_LOGOUT = ACTION_PREFIX + "SESSION_LOGOUT";
    public static final String ACTION_TOKEN_CHANGE = ACTION_PREFIX + "SESSION_TOKEN_CHANGE";
    public static final String ACTION_NOT_LOGIN_EXIT = ACTION_PREFIX + "SESSION_NOT_LOGIN_EXIT";
    public static final String ACTION_AUTHORITY_SUCCESS = ACTION_PREFIX + "SESSION_AUTHORITY_SUCCESS";
    public static final String ACTION_ADD_PAYINFO_SUCCESS = ACTION_PREFIX + "SESSION_ADD_PAYINFO_SUCCESS";
    public static final String ACTION_START_REGIST_BULLETIN = ACTION_PREFIX + "SESSION_START_REGIST_BULLETIN";
    /**
     * The suffix text here, as in several constants below, differs from the constant's name, so
     * matching code should compare against the constant rather than a typed string.
     */
    public static final String ACTION_USERCENTER_LOGIN = ACTION_PREFIX + "USERCNETER_LOGIN";
    /**
     * Shares the action prefix, but its name marks it as a key for extra data rather than an
     * action.
     */
    public static final String EXTRA_FROM_TAG = ACTION_PREFIX + "FROM_TAG";
    public static final String ACTION_CHALLENGE_SUCCESS_FOR_LOGIN = ACTION_PREFIX + "CHALLENGE_SUCESS_FORLOGIN";
    public static final String ACTION_CHALLENGE_RESULT = ACTION_PREFIX + "CHALLENGE_RESULT";
    public static final String ACTION_MOBILE_CAPTCHA_LOGIN = ACTION_PREFIX + "MOBILECAPTCHALOGIN";
    public static final String ACTION_PAY_AUTH_NAME_SUCCESS = ACTION_PREFIX + "PAY_AUTH_NAME_SUCESS";
    public static final String ACTION_REALNAME_OCR_SUCCESS = ACTION_PREFIX + "REALNAME_OCR_SUCESS";
    public static final String ACTION_GO_BANK_TIXIAN = ACTION_PREFIX + "GO_BANK_TIXIAN";
    public static final String ACTION_FINISH_REALNAME_ROUTE_DOOR = ACTION_PREFIX + "FINISH_REALANME_ROUTE_DOOR";
    public static final String ACTION_FINISH_REALNAME_FROM_H5 = ACTION_PREFIX + "FINISH_REALNAME_FROMH5";
    public static final String ACTION_NOTIFY_VIP_LOGIN_DOLOGIN = ACTION_PREFIX + "NOTIFY_VIPLOGIN_DOLOGIN";
    public static final String ACTION_FINISH_BIND_PHONE_ACTIVITY = ACTION_PREFIX + "FINISH_BIND_PHONE_ACTIVITY";
    public static final String ACTION_CHANGE_PERSONAL_INFO = ACTION_PREFIX + "CHANGE_PERSONALINFO_ACTION";
    public static final String ACTION_SHARE_INVITE_FRIEND = ACTION_PREFIX + "SHARE_INVITE_FRIEND";
    public static final String ACTION_JUMP_TO_PGC_NEED_REFRESH = ACTION_PREFIX + "JUMP_TO_PGC_NEED_REFRESH";
    public static final String ACTION_BUBBLE_CLICK = ACTION_PREFIX + "BUBBLE_CLICK";
    public static final String ACTION_SWITCH_TO_RECOMMEND = ACTION_PREFIX + "SWITCH_TO_RECOMMEND";
}
