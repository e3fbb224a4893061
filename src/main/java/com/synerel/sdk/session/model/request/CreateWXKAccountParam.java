/*
 * Carries an infoKey, a mobile number and a referrer code.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 为wxk登录用户在vip新建账号
 */
public class CreateWXKAccountParam extends BaseParam {
    public String infoKey;
    public String mobile;
    public String referrerCode;//推荐人编号
}
