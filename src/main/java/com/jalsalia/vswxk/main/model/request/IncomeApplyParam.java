/*
 * Request inputs for an income application; paymentType starts at 0, faceVerifyFlag at false and
 * both strings at null.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class IncomeApplyParam extends BaseApiParam {
    public int paymentType;

    public String bankcardInternalNo;
    public boolean faceVerifyFlag;
    public String bankInfo;
}
