/*
 * Named integer result codes. ApiErrorHandler reacts to CODE_ERR_SIGN and CODE_ERR_PARAMS, and it
 * treats any code from CODE_ERR_BUSY upward as a failure.
 */
package com.jalsalia.vswxk.base.entity;

public interface ResultCodeType {
    public static final int CODE_ERR_KEY = -1;        // 无效的key
    public static final int CODE_ERR_SIGN = -2;       // sign验证失败
    public static final int CODE_ERR_PERMISSION = -3; // 没有权限访问

    public static final int CODE_ERR_BUSY = 1000;     // 服务繁忙
    public static final int CODE_ERR_PARAMS = 1001;   // 参数错误
}
