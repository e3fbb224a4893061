/*
 * Collects an activity's launching referrer and initializes the security SDKs. collectReferrer
 * stores the referrer under key_refer in the cross-process KvStore. getReferrer reads it back for
 * the security builder, and AcSdkManager reads it for its launchPackage extra. initSecuritySdk
 * needs privacy consent and switch "3430". It then sets up the factory, initializes the
 * environment SDK and obtains the ODSec instance, in that order.
 */
package com.jalsalia.vswxk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.DeviceUuidFactory;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.security.mobile.sdks.aio.VSMAIOFactory;
import com.synerel.security.mobile.sdks.env.EnvSDK;
import com.synerel.security.mobile.sdks.wrapper.basic.Builder;
import com.synerel.security.mobile.sdks.wrapper.info.impl.EnvInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.impl.ODSecInitInfo;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;

import java.lang.reflect.Field;

import device.DeviceInfo2;
import app.res3.SessionUtils;

public abstract class SecurityInitUtils {

    private static String getReferrerFromActivity(Activity activity) {
        if (activity == null) {
            return "";
        }

        try {
            String referrer = null;

            // API 22 以上可以直接通过接口获得
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                final Uri refUri = activity.getReferrer();
                if (refUri != null) {
                    referrer = refUri.toString();
                }
            }

            // 去掉 "//" 及其之前的协议部分
            if (!TextUtils.isEmpty(referrer)) {
                return referrer.contains("//")
                        ? referrer.substring(referrer.indexOf("//") + 2) : referrer;
            }

            // 备份兼容方案，通过反射获取
            Field refer = Activity.class.getDeclaredField("mReferrer");
            refer.setAccessible(true);
            return (String) refer.get(activity);
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static String getReferrer() {
        return KvStore.getCrossProcess().getString("key_refer");
    }

    /**
     * initFactory runs before getDefaultFactory is used, and the environment SDK is initialized
     * before the ODSec instance is requested. No record of an earlier run is kept, so every call
     * that passes both checks initializes again. Any Throwable is caught and only its message is
     * logged.
     */
    public static void initSecuritySdk(Context context) {
       try {
           if (!MainController.isAgreedPrivacy())
               return;
           if (!SwitchManager.getInstance().getSwitchById("3430"))
               return;
           AppLog.info(SecurityInitUtils.class, "------start init security sdk ----------------");
           Builder builder = new Builder();
           builder.setContext(context);
           builder.setProductName("weixiangke_android");
           builder.setAndroidId(DeviceUuidFactory.getAndroidId(context));
           builder.setConf(new int[]{1, 1, 1});
           builder.setMid(DeviceInfo2.getMid());
           builder.setUserId(SessionUtils.getCurrentUser().getUserId());
           builder.setUCode(SessionUtils.getCurrentUser().getUcode());
           builder.setBindUid(SessionUtils.getCurrentUser().getBindUseId());
           builder.setReferrerName(getReferrer());

           VSMAIOFactory.initFactory(builder);
           EnvSDK envSDK = (EnvSDK) VSMAIOFactory.getDefaultFactory().getInstanceSync(new EnvInitInfo());
           envSDK.init();
           VSMAIOFactory.getDefaultFactory().getInstanceSync(new ODSecInitInfo());
       }catch(Throwable exception){
           AppLog.error(SecurityInitUtils.class,exception.getMessage());
       }
    }

    /**
     * 在任务中收集并保存来源页面数据
     */
    public static void collectReferrer(Activity activity) {
        // The lambda holds a reference to the activity until the task runs.
        TaskUtils.execTask(() -> {
            saveReferrer(activity);
        });
    }

    private static void saveReferrer(Activity activity) {
        String refer = getReferrerFromActivity(activity);
        KvStore.getCrossProcess().setString("key_refer", refer);
    }
}
