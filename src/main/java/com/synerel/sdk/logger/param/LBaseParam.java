/*
 * Base record for the logger parameter classes. Its field initializers fill in OS, device model,
 * brand, session, keys and user ids when each object is built.
 */
package com.synerel.sdk.logger.param;

import android.os.Build;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.base.utils.AppConstants;

import java.io.Serializable;

import config.AppConfig;

public class LBaseParam implements Serializable {
    public String app_name;

    public String app_version;

    /**
     * Read once when the object is constructed; later changes to AppConfig.sessionId do not reach
     * this object.
     */
    public String session_id = AppConfig.sessionId;

    public String mid;

    public String os = "android";

    public String os_version =  Build.VERSION.RELEASE;

    public String local_time;

    public String phone_model = Build.MODEL.toLowerCase();

    public String opsystem = "android";//客户端系统

    /**
     * Copies os_version, which works only because field initializers run in source order; moved
     * above os_version, it would copy null.
     */
    public String opsystem_version =  os_version;

    public String factory = Build.BRAND;

    public String service;


    public String api_key = AppConstants.wxAppSecret;

    public final String fdc_area_id = BaseParam.getFdc_area_id();

    public String vipruid;
    {
        // Instance initializers run in textual order with the field initializers, so vipruid and
        // userid are set before the constructor body.
        vipruid = formalValue(AppConfig.vipRuid);
    }

    public String userid;
    {
        userid = formalValue(AppConfig.userId);
    }

    private Object option;

    public LBaseParam() {

    }


    /**
     * An empty string becomes null, while "abc" is returned as it is; null stays null.
     */
    private String formalValue(String value) {
        if (value != null && value.length() > 0) {
            return value;
        }
        return null;
    }

    public Object getOption() {
        return option;
    }

    public void setOption(Object option) {
        this.option = option;
    }
}
