/*
 * Supplies a device identifier to FpTokenManager and sets up the AcSdk after privacy consent while
 * remote switch "3551" is on. init registers deviceCallback as the token provider. When the
 * provider is asked, fetchDeviceId copies the request into an SDK parameter map and, while switch
 * "3556" is on, asks AcSdk for an ID. If that fails or is rejected, it builds a local ID from the
 * request timestamp and the privacy flag. Failures are logged and sent to MonitorLog. login and
 * logout pass session changes to the SDK.
 */
package com.jalsalia.vswxk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralvevo.acsdk.AcSdk;
import com.synerel.sdk.api.FpTokenManager;
import com.synerel.sdk.api.FpTokenProvider;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;

import java.util.HashMap;
import java.util.Map;

import app.config.AppIdentity;
import device.DeviceInfo2;
import app.monitor2.MonitorLog;
import app.res3.SessionUtils;

import kotlin.Unit;

/**
 * ac sdk 初始化
 */
public class AcSdkManager {

    /**
     * Because the lambda is kept in a field, every init call registers the same provider object.
     */
    private final FpTokenProvider deviceCallback = (map) -> fetchDeviceId(map);

    private volatile boolean initialized;

    /**
     * Each flag, once set, stops further MonitorLog reports of one failure kind: thrown
     * exceptions, an empty SDK ID, or an over-long SDK ID.
     */
    private volatile boolean errorReported = false;
    private volatile boolean emptyIdReported = false;

    private volatile boolean lengthReported = false;

    private static final AcSdkManager INSTANCE = new AcSdkManager();

    public AcSdkManager(){
    }


    /**
     * 兜底设备标识：同意隐私协议时为 "1" + 时间戳，否则为 "0" + 时间戳；
     * 时间戳为空时取 SignedParams.getElapsedMillis()
     */
    public static String buildDeviceId(String elapsedMillis) {
        // Example: "12345" gives "112345" when privacy is agreed and "012345" when it is not.
        if (TextUtils.isEmpty(elapsedMillis)) {
            elapsedMillis = String.valueOf(SignedParams.getElapsedMillis());
        }
        return MainController.isAgreedPrivacy() ? "1" + elapsedMillis : "0" + elapsedMillis;
    }

    public static AcSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the value for key, or "" when the key is absent. A key present with a null value
     * gives null. A non-String value throws ClassCastException, which fetchDeviceId catches.
     */
    private String getValueOrEmpty(Map requestParams,String key)
    {
        String value = (String)requestParams.get(key);
        if(value!=null)
        {
           return  value;
        }
      return    requestParams.containsKey(key)?value:"";
    }

    /**
     * Copies exactly the nine keys the SDK reads, so each one is present even when the request
     * lacked it. Null input yields null.
     */
    private Map buildSdkParams(Map requestParams) {
        if( requestParams ==null)
        {
            return null;
        }
        Map params = new HashMap();
        params.put("marsCid",getValueOrEmpty(requestParams,"marsCid"));
        params.put("appName", getValueOrEmpty(requestParams,"appName"));
        params.put("timestamp", getValueOrEmpty(requestParams,"timestamp"));
        params.put("appVersion", getValueOrEmpty(requestParams,"appVersion"));
        params.put("api_key", getValueOrEmpty(requestParams,"api_key"));
        params.put("deviceToken", getValueOrEmpty(requestParams,"deviceToken"));
        params.put("warehouse", getValueOrEmpty(requestParams,"warehouse"));
        params.put("sd_tuijian",getValueOrEmpty(requestParams,"sd_tuijian"));
        params.put("fdc_area_id",getValueOrEmpty(requestParams,"fdc_area_id"));
        return params;

    }

    /**
     * Returns Unit.INSTANCE because it backs the Kotlin function type the SDK takes as its log
     * callback.
     */
    private static Unit logMessage(String msg)
    {
        AppLog.info(AcSdkManager.class,"Msg:"+msg);
        return  Unit.INSTANCE;
    }
    /**
     * The SDK ID is used only when it is non-empty and at most 125 characters. Every other path,
     * including a disabled switch or a caught exception, ends at the last line, which derives the
     * ID from the request's timestamp.
     */
    private String fetchDeviceId(Map map)
    {
        try {
            if(SwitchManager.getInstance().getSwitchById("3556")) {
                String smDeviceId = AcSdk.getVsWxkDeviceId(BaseApplication.getAppContext(), buildSdkParams(map));
                if (!TextUtils.isEmpty(smDeviceId) && smDeviceId.length() <= 125) {
                    return resolveDeviceId((String)map.get("timestamp"),smDeviceId);
                } else {
                    // An empty ID and a too-long ID set separate flags, so each kind is reported
                    // once.
                    if (!emptyIdReported && TextUtils.isEmpty(smDeviceId)) {
                        emptyIdReported = true;
                        reportError("smDeviceId is empty");
                    } else if (!lengthReported && !TextUtils.isEmpty(smDeviceId)) {
                        lengthReported = true;
                        reportError("smDeviceId.length() > 125");
                    }
                }
            }
        }
        catch(Exception exception)
        {
            AppLog.errorWithThrowable(AcSdkManager.class,exception);
            if(!errorReported) {
                errorReported = true;
                reportError(exception.getMessage());
            }
        }
        return resolveDeviceId((String)map.get("timestamp"),null);

    }
    /**
     * Prefers the SDK ID. When it is null or empty, buildDeviceId derives one from instanceId,
     * which fetchDeviceId passes as the request timestamp.
     */
    public static String resolveDeviceId(String instanceId, String smDeviceId) {

        if (!TextUtils.isEmpty(smDeviceId)) {
            return smDeviceId;
        }
        return buildDeviceId(instanceId);
    }

    private void reportError(String msg)
    {
        Map map= new HashMap();
        map.put("msg",msg);
        map.put("businessCode", "m_app_device_error");
        MonitorLog.sendTechnicality(map);
    }

    /**
     * 通知sdk登录
     */
    public void login(){
        // Sends the current session's bind user ID and ucode, the same values given to the SDK at
        // init.
        AcSdk.vsWxkLogin(SessionUtils.getCurrentUser().getBindUseId(), SessionUtils.getUcode());
    }

    public void logout(){
        AcSdk.vsWxkLogout();
    }

    /**
     * The provider is registered before any check, so device IDs can be served even while the SDK
     * itself stays uninitialized for lack of consent or switch.
     */
    public void init() {
       try {
           FpTokenManager.getInstance().setTokenProvider(deviceCallback);
           if (this.initialized) {
               return;
           }
           if(!MainController.isAgreedPrivacy()){
               return;
           }
           if(!SwitchManager.getInstance().getSwitchById("3551")){
               return;
           }
           AppLog.info(AcSdkManager.class, "------start init ac sdk ----------------");
           Context applicationContext = BaseApplication.getAppContext();

           // If package info cannot be read, extras carry only launchPackage.
           PackageInfo packageInfo = null;
           try {
               packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
           } catch (Exception e) {
           }
           // This is the referrer that SecurityInitUtils.collectReferrer stores under the same
           // key.
           String refer = KvStore.getCrossProcess().getString("key_refer");
           Map extras = new HashMap();
           extras.put("launchPackage", refer);
           if (packageInfo != null) {
               extras.put("versionName", packageInfo.versionName == null ? "" : packageInfo.versionName);
               extras.put("versionCode", String.valueOf(packageInfo.versionCode));
               extras.put("firstInstallTime", String.valueOf(packageInfo.firstInstallTime));
               extras.put("lastUpdateTime", String.valueOf(packageInfo.lastUpdateTime));
           }

           AcSdk.initVsWxkSDK(
                   applicationContext,
                   new AcSdk.Params.Builder()
                           .channel(AppIdentity.getAppKey())
                           .uid(SessionUtils.getCurrentUser().getBindUseId())
                           .ucode(SessionUtils.getUcode())
                           .marsCid(DeviceInfo2.getMid())
                           .extras(extras)
                           .build(),
                   (s) -> logMessage(s)
           );
           // Set only after initVsWxkSDK returns. If anything above throws, the catch logs it and
           // the next init call tries again.
           this.initialized = true;
       }catch(Throwable exception)
       {
            AppLog.error(AcSdkManager.class,exception.getMessage());
       }
    }
}
