/*
 * Fills an LEventParam for the activity-info logger with the value of DeviceInfo2.getMid(), a
 * fixed service name, the app name, version and channel from AppConfig, SignedParams elapsed time
 * as activity_starttime, and wall-clock milliseconds as local_time. A null argument is ignored.
 */
package com.jalsalia.vswxk.smartmate.app;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.logger.param.LEventParam;

import config.AppConfig;
import device.DeviceInfo2;

public abstract class ActivityLogHelper {
    public static void fillActivityLogParam(LEventParam param) {
        if (param == null) {
            return;
        }
        param.mid = DeviceInfo2.getMid();
        param.service = "mobile.activityinfo.logger";
        param.app_name = AppConfig.appName;
        param.app_version = AppConfig.appVersion;
        param.activity_starttime = Long.toString(SignedParams.getElapsedTime());
        param.mobile_channel = AppConfig.mobileChannel;
        param.local_time = String.valueOf(System.currentTimeMillis());
    }
}
