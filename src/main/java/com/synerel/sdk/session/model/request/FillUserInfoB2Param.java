/*
 * Carries only chanTag, inviter code and vipUserToken, without the captcha or phone of B1.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class FillUserInfoB2Param extends BaseParam {

    public String chanTag;
    public String inviterCodeNew;//邀请码
    public String vipUserToken;
}
