package com.synerel.sdk.session.control;

/**
 * @ClassName: SessionFlag
 * @Description: the entrance for some flag to user let the system  know the claimant.
 */
public class SessionFlag {

    /**
     * temp login.
     */
    public static final int TEMP = 100;

    /**
     * user register.
     */
    public static final int REGISTER = 1000;

    /**
     * login.
     */
    public static final int VIP = 2000;

    /**
     * weixin login
     */
    public static final int WEIXIN = 3000;

    /**
     * weibo login
     */
    public static final int WEIBO = 4000;

    /**
     * jalsalia login
     */
    public static final int JALSALIA = 5000;

}
