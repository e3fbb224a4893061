/*
 * Takes the body from the HttpResponse message and judges success by HTTP status alone: only 200
 * passes, so 201 or 204 count as failure.
 */
package com.synerel.sdk.api;

import net.HttpResponse;

/**
 * 请求回来数据的处理
 *
 */
@SuppressWarnings("unused")
public class ResponseHelper {

    /**
     * 提取Body的内容
     */
    public String extractBody(HttpResponse response) {
        return response.getMessage();
    }

    /**
     * 检查code判断是否成功 code
     */
    public boolean isSuccess(String requestUrl, int httpCode, String errCode) {
        return 200 == httpCode;
    }
}
