/*
 * Carries vipTank, saturn, clientId and cpsUserIdToBind as strings, all null until set.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class LoginParamForH5  extends BaseParam {
    public String vipTank;
    public String saturn;
    public String clientId;
    public String cpsUserIdToBind;
}
