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
}
