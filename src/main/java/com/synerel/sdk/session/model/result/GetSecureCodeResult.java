/*
 * Standalone serializable result with its own code, message and GetSecureCodeEntity payload; it
 * does not extend BaseResult.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.session.model.entity.GetSecureCodeEntity;

import java.io.Serializable;

public class GetSecureCodeResult implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * 成功的返回码code
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * Compared against code by callers, like the other constants here.
     */
    public static final int ERROR_CODE_PARAM_ERROR = 20001;

    /**
     * 生成验证码流水失败
     */
    public static final int ERROR_SERIAL_FAILTULE = 22001;

    /**
     * Equals SUCCESS_CODE on success; otherwise one of the error constants or another value.
     */
    public int code;
    public String msg;
    public GetSecureCodeEntity result;
}
