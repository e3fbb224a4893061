/*
 * Carries challenge token and id, password, WeChat unionId, bps fields and mid; bpsUserId is a
 * long that defaults to 0 when unset.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class VipChallengeSuccessParam extends BaseParam {
    public String cpsUserIdToBind;
    public String challengeToken;
    public String challengeId;

    /**
     * 密码
     */
    public String password;

    /**
     * 微信 unionId
     */
    public String wechatUnionId;

    public String bpsPid;
    public long bpsUserId;

    public String mid;



}
