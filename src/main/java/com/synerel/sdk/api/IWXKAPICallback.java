/*
 * Receives the three outcomes of a request: failure, success and network error.
 */
package com.synerel.sdk.api;

public interface IWXKAPICallback {

    void onFailed(Object errdata, int code, String msg);

    void onSuccess(Object data, int code, String msg);

    void onNetWorkError(VipAPIStatus _vipAPIStatus);

}
