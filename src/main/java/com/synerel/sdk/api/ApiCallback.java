package com.synerel.sdk.api;

/**
 * 接口调用结果回调
 *
 */
public interface ApiCallback {
    /**
     * 1. 接口调用返回 成功
     *
     * @param apiResponse 返回结果
     * @param code        返回code
     * @param message     返回msg
     * @param tid         返回tid
     */
    void onSuccess(Object apiResponse, int code, String message, String tid);

    /**
     * 2. 接口调用返回 错误
     *
     * @param apiResponse 返回结果
     * @param code        返回code
     * @param message     返回msg
     */
    void onFailed(Object apiResponse, int code, String message);

    /**
     * 3. 网络异常或者服务器错误
     *
     * @param statusE 异常类
     */
    void onNetWorkError(VipAPIStatus statusE);

}
