/*
 * Response envelope holding a code, a message, a tid and a generic data payload.
 */
package com.synerel.sdk.api;

import java.io.Serializable;

/**
 * 接口的data字段单独处理.
 */
public class BaseResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String msg;
    public String tid;
    public T data;

    /**
     * Declares its own T, shadowing the class's T, so the caller's target type decides this
     * unchecked cast. A wrong type fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T data() {
        return (T) data;
    }
}
