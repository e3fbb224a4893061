/*
 * Inputs for updating identity information: a manual-audit flag, false by default, and two ID-card
 * image addresses, both null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * @description 更新用户的身份信息
 */

public class ModifyTaxPersioninfoParam extends BaseApiParam {

    public boolean manualAudit;
    public String idcardImgPos;//身份证正面照地址(https格式)
    public String idcardImgNeg;//身份证反面照地址(https格式)
}
