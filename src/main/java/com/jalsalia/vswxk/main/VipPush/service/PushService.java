/*
 * Fetches online messages for this device: the static method sends the device token as marsCid and
 * parses the reply as BaseResult of PubApiMessage. Callers must handle a null return, which means
 * there was no token and no request was sent, and a RequestsException from the call.
 */
package com.jalsalia.vswxk.main.VipPush.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.ApiClient;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.jalsalia.vswxk.main.VipPush.model.PubApiMessage;

import device.DeviceInfo2;

public abstract class PushService {
    public static BaseResult fetchOnlineMessages() throws RequestsException {
        String deviceId = DeviceInfo2.getDeviceToken();
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        BaseParam baseParam = new BaseParam();
        baseParam.marsCid = deviceId;
        BaseResult baseResult = ApiClient.request("https://mapi.shop.example/mobile/rest/onlineMsg/get/v1",baseParam,new TypeToken<BaseResult<PubApiMessage>>(){}.getType(),null);

        return baseResult;
    }
}
