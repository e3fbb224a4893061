package com.synerel.sdk.api;

/**
 * Receives the status and the parsed result of a request in one call.
 */
public interface IVipAQueryCallback {

    void onResponse(VipAPIStatus status, Object result);
}
