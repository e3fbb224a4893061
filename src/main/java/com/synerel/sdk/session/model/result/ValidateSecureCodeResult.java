/*
 * Standalone serializable result with its own code, message and ValidateSecureCodeEntity payload;
 * it does not extend BaseResult.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.session.model.entity.ValidateSecureCodeEntity;

import java.io.Serializable;

public class ValidateSecureCodeResult implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * 成功的返回码code
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * Equals SUCCESS_CODE when validation succeeded; any other value means failure.
     */
    public int code;
    public String msg;
    public ValidateSecureCodeEntity result;
}
