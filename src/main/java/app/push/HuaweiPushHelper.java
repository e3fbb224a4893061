/*
 * Obtains the HMS push token in a background task and registers it once with the notification
 * manager, and writes incoming remote messages to the push log when a debug flag is on.
 * fetchTokenAsync reads the app id from the AGConnect configuration, requests a token for the
 * "HCM" scope and passes a non-empty result to onNewToken. onNewToken, guarded by tokenLock, sets
 * tokenReported so that only the first token is handed to registerToken in another task.
 * logReceivedMessage is separate from the token path and only writes logs.
 */
package app.push;

import app.agconnect.config.AGConnectInstanceCache;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.RemoteMessage;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.VipPush.PushLogger;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;

import java.util.Arrays;

public abstract class HuaweiPushHelper {
    /**
     * Read once at class initialization, so a later change of the AppContext setting does not
     * change logging in this process.
     */
    private static final boolean debugEnabled = AppContext.getInstance().isSlowImageEnabled();
    /**
     * Becomes true when a token is handed to registration; onNewToken reads and sets it only while
     * holding tokenLock.
     */
    public static boolean tokenReported = false;
    public static final Object tokenLock = new Object();

    /**
     * Any Throwable from the configuration lookup is logged and swallowed, so callers receive null
     * instead of an exception.
     */
    private static String readConfig(Context context, String key) {
        try {
            return AGConnectInstanceCache.getDefaultInstance(context).getString(key);
        } catch(Throwable t) {
            VSLog.error(HuaweiPushHelper.class, t);
        }

        return null;
    }

    public static void fetchTokenAsync(final Context context) {
        TaskUtils.execTask(() -> fetchToken(context));
    }

    /**
     * Only ApiException is caught; an empty or null token skips onNewToken but is still logged as
     * "empty".
     */
    private static void fetchToken(final Context context) {
        String appId;
        String appScope;
        String token;

        try {
            appId = readConfig(context, "client/app_id");
            appScope = "HCM";
            token = HmsInstanceId.getInstance(context).getToken(appId, appScope);
            if (TextUtils.isEmpty(token) == false) {
                onNewToken(token);
            }

            // Records only whether a token arrived, not its value.
            Log.e("HmsToken: ", TextUtils.isEmpty(token) ? "empty" : "received");
        } catch (ApiException e) {
            VSLog.error(HuaweiPushHelper.class, e);
        }
    }

    /**
     * Takes the application from BaseApplication and passes the token to
     * NotificationManage.register with the literal arguments true and 3.
     */
    private static void registerToken(final String token) {
        Application application = BaseApplication.getAppContext();
        PushLogger.info(HuaweiPushHelper.class, "onNewToken:register ");
        // Checked again here because onNewToken is public and does not reject an empty or null
        // token itself.
        if (TextUtils.isEmpty(token) == false) {
            PushLogger.info(HuaweiPushHelper.class,"huawei regid:" + token);
            NotificationManage.register(application, true, 3, token);
        }
    }

    /**
     * Logging only: returns early on a null message, otherwise dumps message and notification
     * fields when debugEnabled is true; nothing is displayed or forwarded.
     */
    public static void logReceivedMessage(RemoteMessage remoteMessage) {
        if (debugEnabled == true) {PushLogger.info(HuaweiPushHelper.class,"onMessageReceived is called");}

        // Check whether a message is received.
        if (remoteMessage == null) {
            if (debugEnabled == true) {PushLogger.info(HuaweiPushHelper.class, "Received message entity is null!");}
            return;
        }

        // The getters run only inside this block, so with debugging off nothing beyond the
        // notification is read from the message.
        if (debugEnabled == true) {
            String collapseKey = remoteMessage.getCollapseKey();
            String getData = remoteMessage.getData();
            String getFrom = remoteMessage.getFrom();
            String getTo = remoteMessage.getTo();
            String getMessageId = remoteMessage.getMessageId();
            long getSendTime = remoteMessage.getSentTime();
            String getDataMap = String.valueOf(remoteMessage.getDataOfMap());
            String getMessageType = remoteMessage.getMessageType();
            int getTtl = remoteMessage.getTtl();
            String getToken = remoteMessage.getToken();
            PushLogger.info(HuaweiPushHelper.class,
                    "getCollapseKey: " + collapseKey +
                    "\n getData: " + getData +
                    "\n getFrom: " + getFrom +
                    "\n getTo: " + getTo +
                    "\n getMessageId: " + getMessageId +
                    "\n getSendTime: " + getSendTime +
                    "\n getDataMap: " + getDataMap +
                    "\n getMessageType: " + getMessageType +
                    "\n getTtl: " + getTtl +
                    "\n getToken: " + getToken);
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null && debugEnabled == true) {
            // String.valueOf and Arrays.toString turn a null URL, link or argument array into the
            // text "null" instead of throwing.
            String getImageUrl = String.valueOf(notification.getImageUrl());
            String getTitle = notification.getTitle();
            String getTitleLocalizationKey = notification.getTitleLocalizationKey();
            String getTitleLocalizationArgs = Arrays.toString(notification.getTitleLocalizationArgs());
            String getBody = notification.getBody();
            String getBodyLocalizationKey = notification.getBodyLocalizationKey();
            String getBodyLocalizationArgs = Arrays.toString(notification.getBodyLocalizationArgs());
            String getIcon = notification.getIcon();
            String getSound = notification.getSound();
            String getTag = notification.getTag();
            String getColor = notification.getColor();
            String getClickAction = notification.getClickAction();
            String getChannelId = notification.getChannelId();
            String getLink = String.valueOf(notification.getLink());
            int getNotifyId = notification.getNotifyId();
            PushLogger.info(HuaweiPushHelper.class,
                    "\n getImageUrl: " + getImageUrl +
                    "\n getTitle: " + getTitle +
                    "\n getTitleLocalizationKey: " + getTitleLocalizationKey +
                    "\n getTitleLocalizationArgs: " + getTitleLocalizationArgs +
                    "\n getBody: " + getBody +
                    "\n getBodyLocalizationKey: " + getBodyLocalizationKey +
                    "\n getBodyLocalizationArgs: " + getBodyLocalizationArgs +
                    "\n getIcon: " + getIcon +
                    "\n getSound: " + getSound +
                    "\n getTag: " + getTag +
                    "\n getColor: " + getColor +
                    "\n getClickAction: " + getClickAction +
                    "\n getChannelId: " + getChannelId +
                    "\n getLink: " + getLink +
                    "\n getNotifyId: " + getNotifyId);
        }
    }

    /**
     * The first call schedules registerToken; later calls are dropped while tokenReported stays
     * true, even with a different token, and an empty first token still uses up that single
     * registration.
     */
    public static void onNewToken(final String token) {
        // Holding the lock makes the check and set one step, so two threads delivering tokens at
        // once cannot both schedule registration.
        synchronized (HuaweiPushHelper.tokenLock) {
            if (tokenReported == false) {
                tokenReported = true;
                TaskUtils.execTask(() -> registerToken(token));
            }
        }
    }
}
