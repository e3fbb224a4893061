/*
 * Adapts IWXKAPICallback to simpler hooks. A success drops the code and message and passes only
 * the data to onSuccess(Object). A failure becomes a VipAPIStatus and, by default, shows its
 * message as a toast. Network errors, onResponse and onSuccess(Object) do nothing unless
 * overridden.
 */
package com.synerel.sdk.api;

import android.text.TextUtils;

import com.synerel.sdk.base.utils.ToastUtils;

import java.util.Map;

public class VipAPICallback implements IWXKAPICallback, IVipAQueryCallback {

    public void onFailed(VipAPIStatus status) {
        // Shows a toast only when the status has a non-empty message.
        if (status != null
                && !TextUtils.isEmpty(status.getMessage())) {
            ToastUtils.showToast(status.getMessage());
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        onSuccess(data);
    }

    @Override
    public void onFailed(Object errdata, int code, String msg) {
        // The error data is dropped; only the code and message reach onFailed(VipAPIStatus).
        VipAPIStatus apiStatus = new VipAPIStatus(code, msg);
        onFailed(apiStatus);
    }

    @Override
    public void onNetWorkError(VipAPIStatus _vipAPIStatus) {

    }

    public void onNoResult() {
        // Reports an empty response as a failure with code 90101, which shows a toast by default.
        onFailed(new VipAPIStatus(90101
                , "Empty response"));
    }

    /**
     * called when the request is handled successfully
     *
     * @param data
     */
    public void onSuccess(Object data) {

    }

    @Override
    public void onResponse(VipAPIStatus status, Object result) {

    }


    public Map<String, String> initHeader() {
        return null;
    }


}
