/*
 * Starts each vendor push SDK the device supports and hands the registration ids it gets back to
 * NotificationManage.register. initAllPush is the entry point: it creates the notification
 * channels first, then tries Huawei, Xiaomi, Oppo and vivo in that order. Each vendor step checks
 * its own device or support condition, so on a given phone usually only one of them does any work.
 * Oppo and vivo deliver their ids later through callbacks, while Xiaomi registers or unregisters
 * depending on whether notifications are enabled.
 */
package com.jalsalia.vswxk.main.VipPush;

import app.push.HuaweiPushHelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.base.utils.NotificationHelper;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 推送功能初始化的地方
 */
public abstract class PushInitializer {

    /**
     * 初始化 全部 推送
     *
     * @param context
     */
    public static void initAllPush(Context context) {
        // Channels are created before any SDK starts. One catch covers all five steps, so a
        // throwable from channel creation or from the Huawei or Oppo steps, which have no catch of
        // their own, skips every step after it; the Xiaomi and vivo steps catch their own errors
        // and never stop the chain.
        try {
            NotificationHelper.createChannels(context);
            initHuaweiPush(context);
            initXiaomiPush(context);
            initOppoPush(context);
            initVivoPush(context);
        } catch (Throwable e) {
            Log.e(PushInitializer.class.getSimpleName(), "initAllPush", e);
        }
    }

    public static void initHuaweiPush(Context context) {
        // Only runs when AndroidUtils reports a Huawei device; the token is fetched
        // asynchronously, so this returns at once without a token in hand.
        if (AndroidUtils.isHuawei()) {
            //HMS初始化
            PushLogger.info(PushInitializer.class, "huawei push init");
            HuaweiPushHelper.fetchTokenAsync(context);
        }
    }

    private static void initOppoPush(Context context) {
        // The whole Oppo path, including the callback below, is skipped when the Heytap SDK
        // reports that push is unsupported on this device.
        if (HeytapPushManager.isSupportPush(context)) {
            ICallBackResultService pushCallback = new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerId) {
                    PushLogger.info(PushInitializer.class, "onRegister code:"+responseCode);
                    // Only success code 0 with a non-empty id is forwarded. The id goes to
                    // NotificationManage.register with 5 as the third argument, while the vivo
                    // path passes 6 for its own ids.
                    if (responseCode == 0 && !TextUtils.isEmpty(registerId)) {
                        PushLogger.info(PushInitializer.class, "Oppo regid：" + registerId);
                        NotificationManage.register(context, true, 5, registerId);
                    }
                }

                @Override
                public void onUnRegister(int responseCode) {
                    PushLogger.info(PushInitializer.class, "onUnRegister code:"+responseCode);
                }

                @Override
                public void onGetPushStatus(int responseCode, int status) {
                    PushLogger.info(PushInitializer.class, "onGetPushStatus code:" + responseCode + " status" + status);
                }

                @Override
                public void onGetNotificationStatus(int responseCode, int status) {
                    PushLogger.info(PushInitializer.class, "onGetNotificationStatus code:" + responseCode + " status" + status);
                }

                @Override
                public void onError(int responseCode, String errorString) {
                    PushLogger.info(PushInitializer.class, "onError message:"+errorString);
                }


                @Override
                public void onSetPushTime(int i, String s) {
                    PushLogger.info(PushInitializer.class, "onSetPushTime code:"+i+ " message"+s);
                }
            };

            PushLogger.info(PushInitializer.class, "oppo push init");

            // init has to run before register. The register result arrives later through
            // pushCallback, while the notification permission request is issued straight after
            // register without waiting for onRegister.
            HeytapPushManager.init(context, false);
            String APP_KEY = "YOUR_OPPO_APP_KEY";
            String APP_SECRET = "YOUR_OPPO_APP_SECRET";
            HeytapPushManager.register(context, APP_KEY, APP_SECRET, pushCallback);
            HeytapPushManager.requestNotificationPermission();
        }
    }

    private static void initVivoPush(Context context) {
        // Needs API 23 or higher as well as a vivo device; failures inside are logged and not
        // rethrown, so initAllPush continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AndroidUtils.isVivo()) {
            try {
                PushLogger.info(PushInitializer.class, "vivo push init");
                PushClient.getInstance(context).initialize();
                // The registration id is read inside the turnOnPush callback, after push has been
                // switched on, not straight after initialize.
                PushClient.getInstance(context).turnOnPush(state -> onVivoTurnOnPush(context, state));
            } catch (Throwable e) {
                PushLogger.error(PushInitializer.class, "init VivoPush error：", e);
            }
        }
    }

    public static void initXiaomiPush(Context context) {
        if (AndroidUtils.isXiaomi()) {
            // With notifications enabled the app registers with MiPush; otherwise it unregisters,
            // so turning notifications off removes the registration on the next init.
            if (NotificationHelper.areNotificationsEnabled(context)) {
                String APP_ID = "YOUR_XIAOMI_APP_ID";
                String APP_KEY = "YOUR_XIAOMI_APP_KEY";
                try {
                    PushLogger.info(PushInitializer.class, "xiaomi push init");
                    MiPushClient.registerPush(context, APP_ID, APP_KEY);
                } catch (Throwable e) {
                    PushLogger.error(PushInitializer.class, "init XiaoMiPush error：", e);
                }
            } else {
                try {
                    MiPushClient.unregisterPush(context);
                } catch (Throwable e) {
                    PushLogger.error(PushInitializer.class, "init XiaoMiPush error：", e);
                }
            }
        }
    }

    /**
     * The state value from turnOnPush is only logged; registration depends solely on getRegId
     * returning a non-empty id.
     */
    private static void onVivoTurnOnPush(Context context, int i) {
        PushLogger.info(PushInitializer.class, "vivo push turnOnPush: " + i);
        try {
            String regId = PushClient.getInstance(context).getRegId();
            PushLogger.info(PushInitializer.class, "Vivo regid：" + regId);
            if (!TextUtils.isEmpty(regId)) {
                NotificationManage.register(context, true, 6, regId);
            }
        } catch (Throwable e) {
            PushLogger.error(PushInitializer.class, "init VivoPush error：", e);
        }
    }
}
