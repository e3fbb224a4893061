/*
 * Standalone request body that extends no base param, so it fills its own device, app and signing
 * fields. Device values come from android.os.Build and the API key from SignedParams, read once
 * when the object is built; the rest are fixed literals, while revision, province_id and page_id
 * stay null.
 */
package com.jalsalia.vswxk.main.model.request;

import android.os.Build;

import com.synerel.sdk.api.SignedParams;

public class PatcherReqParam {
    public String revision;
    public String os_version = String.valueOf(Build.VERSION.SDK_INT);
    public String model = Build.MODEL;
    public String manufacturer = Build.MANUFACTURER;
    public String rom = Build.DISPLAY;
    public String province_id;
    public String city = "SH";

    public String page_id;
    public String api_key = SignedParams.apiKey;
    /**
     * Integer division turns elapsed milliseconds into whole seconds, dropping the remainder: 1999
     * ms becomes 1.
     */
    public long timestamp = SignedParams.getElapsedMillis()/1000;
    public String app_name = "weixiangke_android";
    public String app_version = "7.19.5";
    public String client = "android";
    public String client_type = "android";
    public String format = "json";
    public String mars_cid = "10efgc";
    public String mobile_channel = "qjo002ds:al80ssgp:ggy0rrpg:qjo002dm";
    public String mobile_platform = "3";
    public String standby_id = "qjo002ds:al80ssgp:ggy0rrpg:qjo002dm";
    public String warehouse = "VIP_NH";
    public String ver = "2.0";
}
