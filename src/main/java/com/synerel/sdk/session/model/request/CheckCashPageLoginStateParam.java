/*
 * Carries a token, login source and user IP as strings.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class CheckCashPageLoginStateParam extends BaseParam {
    public String token;

    /**
     * 来源
     */
    public String login_source;

    /**
     * 用户IP
     */
    public String userIp;
}
