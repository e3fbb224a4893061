package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetVipUnionLoginParam extends BaseParam {

    /**
     * Both fields stay null unless the caller sets them.
     */
    public String oauthToken;

    /**
     * 手机号
     */
    public String mobile;

    /** The user's IP address as the app sees it. */
    public String appUserIp;
}
