/*
 * Builds the static AppConfig values that the SDK request and logging code reads, and then sets up
 * logging. initGlobalParams rebuilds the values from the app identity, device info, session and
 * notification state. setUserCodes and clearUserCodes change only the two user fields. init runs
 * the params step first, then the log data setup, then the client info log.
 */
package com.jalsalia.vswxk.main.cp;

import android.content.Context;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.logger.ClientInfoLogger;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.main.controller.MainController;

import app.config.AppIdentity;
import config.AppConfig;
import device.DeviceInfo2;
import app.res3.SessionUtils;

public abstract class AppInitHelper {


    /**
     * Runs once the user has agreed to the privacy policy: the global params are written again, now
     * with the device ids and token, the log client is set up and the client info is logged.
     */
    public static void init(Context context) {
        // The params are rebuilt before the two logging steps, so both of those steps run after
        // ucode, clientTag and deviceToken hold their current values.
        initGlobalParams();
        MainController.initLogDataImpl();
        initLogger(context);
    }

    // ------------------------------------------------------------------
    // Logger initialization
    // ------------------------------------------------------------------

    /**
     * 初始化 CP 日志客户端信息
     */
    public static void initLogger(Context context) {
        ClientInfoLogger.logClientInfo(context, false);
    }


    // ------------------------------------------------------------------
    // Global config initialization
    // ------------------------------------------------------------------

    /**
     * 初始化全局配置
     */
    public static void initGlobalParams() {
        AppConfig.reset();

        AppConfig.versionName = "7.19.5";

        AppConfig.appName = "weixiangke_android";
        AppConfig.frontFlag = "0";
        AppConfig.wakeFlag = "0";
        AppConfig.backFlag = "0";

        AppConfig.defaultName = AppIdentity.getAppName();
        AppConfig.signKey = AppIdentity.getAppKey();
        AppConfig.secretKey = AppIdentity.getAppKey();

        // The tag joins the device mid, the app name and the build number with underscores. For
        // example, mid abc and build number 42 give abc_weixiangke_android_42.
        AppConfig.clientTag = DeviceInfo2.getMid() + "_" + AppConfig.appName + "_" + AppConfig.buildNumber;

        // The user codes are read only for a remembered session. Otherwise both are set to null,
        // so a previous user's codes are not kept.
        if (SessionUtils.isRemembered()) {
            AppConfig.ucode = SessionUtils.getCurrentUser().getUcode();
            AppConfig.bindUseId = SessionUtils.getCurrentUser().getBindUseId();
        } else {
            AppConfig.ucode = null;
            AppConfig.bindUseId = null;
        }

        // The offset is in whole seconds and is rounded toward zero. For example, if the signed
        // clock is 5300 ms ahead of the system clock the offset is 5, and if it is 1500 ms behind
        // the offset is -1.
        AppConfig.timeOffset = (SignedParams.getElapsedMillis() - System.currentTimeMillis()) / 1000;

        AppConfig.backgroundWakeEvent = "active_weixiangke_backstage_wake";
        AppConfig.switchingBackEvent = "active_weixiangke_switching_back";

        AppConfig.notifyFlag = DimenUtils.isNotificationEnabled() ? "1" : "0";
        // deviceToken is written only while notifications are enabled. Otherwise it keeps whatever
        // AppConfig.reset() left.
        if (DimenUtils.isNotificationEnabled()) {
            AppConfig.deviceToken = DeviceInfo2.getDeviceToken();
        }
    }

    /**
     * 设置用户凭证
     */
    public static void setUserCodes() {
        // This reads the same two values as initGlobalParams, but it skips that method's
        // isRemembered check.
        AppConfig.ucode = SessionUtils.getCurrentUser().getUcode();
        AppConfig.bindUseId = SessionUtils.getCurrentUser().getBindUseId();
    }

    /**
     * 清除用户凭证
     */
    public static void clearUserCodes() {
        AppConfig.ucode = null;
        AppConfig.bindUseId = null;
    }
}
