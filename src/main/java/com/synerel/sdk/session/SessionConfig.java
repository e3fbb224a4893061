/*
 * Constants for session API endpoints, result codes and a few mutable global flags. Most endpoints
 * are a path appended to SESSION_URL_PREFIX, so they all change with SESSION_DOMAIN. Two
 * verification-code endpoints use a separate host with an explicit port, and the secure-check
 * endpoint is built from its own domain and prefix instead. Some result codes share numbers, so
 * they must be read together with the request that produced them.
 */
package com.synerel.sdk.session;

public class SessionConfig {

    /**
     * Every endpoint built from SESSION_URL_PREFIX depends on this value; as compile-time
     * constants, these strings are inlined into classes that use them, so those classes must be
     * recompiled after a change.
     */
    public static final String SESSION_DOMAIN = "https://api.shopping-sdk.example";

    /**
     * The trailing slash lets the endpoint paths below be appended without a leading slash.
     */
    public static final String SESSION_URL_PREFIX = SESSION_DOMAIN + "/vsp/";

    // 注册公告
    public static final String POST_SESSION_REGIST_BULLETIN = SESSION_URL_PREFIX
            + "bulletin/getRegistBulletin";
    /**
     * First-version password reset; POST_SESSION_PASSWORD_RESET_V2 uses the join/ path instead.
     */
    public static final String POST_SESSION_PASSWORD_RESET = SESSION_URL_PREFIX
            + "user/resetPassword"; // 找回密码

    public static final String POST_SESSION_CHECK_LEVEL = SESSION_URL_PREFIX + "captcha/join/checkMobileLevel";

    /**
     * Mutable static, not final, so any code can change it at runtime.
     */
    public static int userLevelSwitch = 1; // user_level 控制开关,默认开。


    /**
     * The secure-check endpoint joins this domain with SESSION_FDS_URL_PREFIX instead of using
     * SESSION_URL_PREFIX.
     */
    public static final String SESSION_FDS_DOMAIN = "";
    public static final String SESSION_FDS_URL_PREFIX = "/neptune/";
    //FDS风控
    public static final String POST_SESSION_SECURE_CHECK =
            SESSION_FDS_DOMAIN + SESSION_FDS_URL_PREFIX + "user/secure_check/v1";
    // 找回密码V2
    public static final String POST_SESSION_PASSWORD_RESET_V2 = SESSION_URL_PREFIX + "user/join/resetPassword";

    // 获取重置密码验证码
    public static final String GET_SESSION_PASSWORD_GET_RESET_VERIFICATION_CODE = SESSION_URL_PREFIX + "user/password/get_reset_verification_code/v1";

    // 验证验证码v2
    public static final String POST_SESSION_CHECK_CAPTCHA = SESSION_URL_PREFIX + "captcha/join/checkCaptcha";

    // 用户是否存在check
    public static final String POST_SESSION_VALIDATE_USER_EXIST = SESSION_URL_PREFIX + "user/userExist";

    // 用户名密码登录
    public static final String POST_SESSION_LOGIN = SESSION_URL_PREFIX + "user/join/login";
    // 帐号登录
    public static final String POST_SESSION_VIP_LOGIN = SESSION_URL_PREFIX + "user/vipUserLogin";


    /**
     * A1 and A2 bind CPS users and B1 and B2 fill user info; the B2 path omits the join/ segment
     * that the other three use.
     */
    public static final String POST_SESSION_VIP_BINDCPS_USERINFO_A1 = SESSION_URL_PREFIX + "user/join/bindCPSUserA1";
    public static final String POST_SESSION_VIP_BINDCPS_USERINFO_A2 = SESSION_URL_PREFIX + "user/join/bindCPSUserA2";
    public static final String POST_SESSION_VIP_FILL_USERINFO_B1 = SESSION_URL_PREFIX + "user/join/fillUserInfoB1";
    public static final String POST_SESSION_VIP_FILL_USERINFO_B2 = SESSION_URL_PREFIX + "user/fillUserInfoB2";

    // B2C账号登录
    public static final String POST_SESSION_VIP_ACCOUNT_LOGIN = SESSION_URL_PREFIX + "user/join/bpsUserLogin";
    // B2C账号登录v2
    public static final String POST_SESSION_VIP_ACCOUNT_LOGIN_V2 = SESSION_URL_PREFIX + "user/join/v2/bpsUserLogin";

    // OAuth登录
    public static final String GET_VIP_UNION_OAUTHLOGIN = SESSION_URL_PREFIX + "user/join/oauthLogin";
    // OAuth登录v2
    public static final String GET_VIP_UNION_OAUTHLOGIN_V2 = SESSION_URL_PREFIX + "user/join/v2/oauthLogin";

    // 第三方账号登录
    public static final String POST_SESSION_OTHER_LOGIN = SESSION_URL_PREFIX + "user/thrid_login/v1";


    public static final String POST_SESSION_WECHAT_BIND = SESSION_URL_PREFIX + "user/wechatBind";


    // 微信账号登录
    public static final String POST_SESSION_WEIXIN_LOGIN = SESSION_URL_PREFIX + "user/wechatLogin";

    // 分享回调
    public static final String SHARE_CALLBACK_URL = SESSION_URL_PREFIX + "user/level/shareCallback";

    // 用户密码注册
    public static final String POST_SESSION_REGISTER = SESSION_URL_PREFIX + "user/join/register";


    // 用户登出
    public static final String POST_SESSION_LOGOUT = SESSION_URL_PREFIX + "user/logout";

    // 获取手机验证码1.0
    public static final String POST_SESSION_GET_SECURE_CODE = "http://passport.shopping-sdk.example:8080/api/v2/verification/getVerification";
    // 获取手机验证码2.0
    public static final String POST_SESSION_GET_SECURE_CODE_NEW = SESSION_URL_PREFIX + "captcha/join/sendSmsCaptcha";
    // 验证手机验证码
    public static final String POST_SESSION_VALIDATE_SECURE_CODE = "http://passport.shopping-sdk.example:8080/api/v2/verification/checkVerification";
    // 检查手机号是否重复
    public static final String POST_SESSION_CHECK_PHONE = SESSION_URL_PREFIX + "user/checkPhoneNo";
    // 检查短信验证码
    public static final String POST_SESSION_CHECK_SECURE_CODE = SESSION_URL_PREFIX + "captcha/checkCaptcha";
    // 发送图形验证码
    public static final String POST_SESSION_SEND_IMAGE_CAPTCHA = SESSION_URL_PREFIX + "captcha/join/sendImageCaptcha";

    // 微信升级
    public static final String POST_SESSION_UPGRADE = SESSION_URL_PREFIX + "user/join/upgradeToWx";


    //验证码获取和手机号验证码登录
    public static final String POST_MOBILECAPTCHALOGIN = SESSION_URL_PREFIX + "user/join/mobileCaptchaLogin";
    //验证码校验后校验验证码登录
    public static final String POST_CHALLENGESUCCESS_LOGIN = SESSION_URL_PREFIX + "user/join/v2/onChallengeSuccess";
    //老用户调用  绑定微信号
    public static final String POST_CREATEWXKACCOUNTFALLBACK = SESSION_URL_PREFIX + "user/join/createWxkAccountFallback";
    //老用户调用  绑定B2c手机号
    public static final String POST_BINDB2CUSERIDFALLBACK = SESSION_URL_PREFIX + "user/join/bindB2cUserIdFallback";

    /**
     * Values overlap: 2 means a missing binding in both this code and ERROR_WX_NOT_BIND, and 3 is
     * shared by ERROR_USERNAME_NOT_EXIST_CODE and ERROR_NOT_AUTHORITY, so the calling request
     * decides the meaning.
     */
    public static final int ERROR_NO_BIND_CODE = 2;//该B2C用户没有绑定微信用户
    public static final int ERROR_USERNAME_NOT_EXIST_CODE = 3;//用户名不存在 code
    public static final int SUCCESS_CODE = 1;//成功 code
    public static final int ERROR_WX_NOT_BIND = 2;//该微信用户没有绑定B2c用户
    public static final int ERROR_NOT_AUTHORITY = 3;//微信登录权限受限
    /**
     * Mutable flag; false unless changed at runtime.
     */
    public static boolean bDemoState = false; // DEMO灰度
    /**
     * Not initialized, so both channel fields stay null until assigned.
     */
    public static String CHANNEL_ID;
    public static String CHANNEL_NAME;
    /**
     * Mutable and true by default, unlike the other flags in this class.
     */
    public static boolean debug = true;

}
