/*
 * Mutable status value pairing a code and message with an optional tid and an error category. Both
 * constructors set the category to ERROR_DATA, so callers reporting network or server failures
 * must change it with setErrType. The tid is set only by the three-argument constructor and is
 * otherwise null.
 */
package com.synerel.sdk.api;

import java.io.Serializable;

/**
 * Api返回状态的处理类
 *
 */
@SuppressWarnings({"UnusedReturnValue", "WeakerAccess", "unused"})
public class VipAPIStatus implements Serializable {
    private int code;
    private String msg;
    private String tid;
    // These three negative constants are the category values stored in errType.
    public static final int ERROR_NETWORK = -101;
    public static final int ERROR_DATA = -102;
    public static final int ERROR_SERVER = -103;
    /**
     * -101网络错误Error_Network
     * -102数据错误ERROR_DATA
     * -103服务器错误ERROR_SERVER
     */
    private int errType;

    public VipAPIStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.errType = ERROR_DATA;
    }

    public VipAPIStatus(int code, String msg, String tid) {
        this.code = code;
        this.msg = msg;
        this.tid = tid;
        this.errType = ERROR_DATA;
    }

    public String getMessage() {
        return msg;
    }

    public void message(String message) {
        this.msg = message;
    }

    public int getCode() {
        return code;
    }

    public void code(int code) {
        this.code = code;
    }

    public String getTid() {
        return tid;
    }

    public int getErrType() {
        return errType;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }
}
