/*
 * Holds common request fields, filled in at construction from device info, the cross-process
 * key-value store and SignedParams. SignedParams.collectFields turns every non-null field into a
 * request parameter, so ucode and userToken appear only once they are set. Initializers run per
 * instance, so each new BaseParam rereads stored values and takes a fresh timestamp in seconds.
 */
package com.synerel.sdk.api;

import android.os.Build;

import com.jalsalia.vswxk.commons.utils.KvStore;

import device.DeviceInfo2;

@SuppressWarnings("unused")
public class BaseParam extends BaseRequestParam {
    public String ucode;
    public String userToken;
    public String marsCid = DeviceInfo2.getMid();
    public String mars_cid = DeviceInfo2.getMid();
    public String appName = "weixiangke_android";
    public String appVersion = DeviceInfo2.getAppVersionName();
    public String api_key = SignedParams.apiKey;
    public String deviceToken = DeviceInfo2.getDeviceToken();
    public long timestamp = (SignedParams.getElapsedMillis() / 1000);
    public String warehouse = KvStore.getCrossProcess().getString("warename", "VIP_NH");
    public final String sd_tuijian = KvStore.getCrossProcess().getBool("KEY_RECOMMEND_SWITCH", true) ? "0" : "1";
    public final String fdc_area_id = getFdc_area_id();
    public String phone_model = Build.MODEL.toLowerCase();// 机型

    /**
     * Prefers the city id and falls back to the province id when the city reads 0. If both read 0
     * it returns the fixed default. Example: city 0 and province 12 give "12".
     */
    public static String getFdc_area_id() {
        int fdc_area_id = KvStore.getCrossProcess().getInt("jalsalia_city_id");
        if (0 == fdc_area_id) {
            fdc_area_id = KvStore.getCrossProcess().getInt("jalsalia_province_id");
        }

        if (0 != fdc_area_id) {
            return String.valueOf(fdc_area_id);
        } else {
            return "104104";
        }
    }
}
