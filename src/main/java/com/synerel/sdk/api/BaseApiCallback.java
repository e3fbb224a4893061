/*
 * Default ApiCallback that funnels the wide callbacks into narrower methods that subclasses can
 * override. Success drops tid and then code. Failure wraps code and message into a VipAPIStatus
 * whose message is shown as a long toast. Network errors are ignored. Overriding an outer method
 * skips the inner steps of its chain.
 */
package com.synerel.sdk.api;

import android.text.TextUtils;

import com.synerel.sdk.base.utils.ToastUtils;

public class BaseApiCallback implements ApiCallback, ApiListenerMarker {

    @Override
    public void onSuccess(Object apiResponse, int code, String message, String tid) {
        onSuccess(apiResponse, code, message);
    }

    @Override
    public void onFailed(Object apiResponse, int code, String message) {
        onFailed(new VipAPIStatus(code, message));
    }

    @Override
    public void onNetWorkError(VipAPIStatus statusE) {
    }


    public void onResponse(VipAPIStatus status, Object o) {
    }

    public void onSuccess(Object o) {
    }

    public void onSuccess(Object apiResponse, int code, String message) {
        onSuccess(apiResponse);
    }

    public void onFailed(VipAPIStatus status) {
        if (status != null && !TextUtils.isEmpty(status.getMessage())) {
            ToastUtils.showLongToast(status.getMessage());
        }
    }

    public void onNoResult() {
        // Reuses the failure path, so the text "Empty response" is shown as a toast unless
        // onFailed(VipAPIStatus) is overridden.
        onFailed(new VipAPIStatus(90101, "Empty response"));
    }
}
