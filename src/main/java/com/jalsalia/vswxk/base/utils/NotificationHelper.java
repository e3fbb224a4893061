/*
 * Registers notification channels and prepares notification builders. createChannels walks
 * NotificationManage's id-to-name map and registers each pair through createChannel. createChannel
 * passes default importance, vibration on, and the name reused as the description to
 * createChannelWithDescription. That method calls the platform only on Android O and later, with a
 * non-null context and a non-empty id. It returns the id when it registers and null otherwise.
 * createNotificationBuilder registers its channel first, using the ticker text as the channel
 * name, and then builds.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import icons.PushIconIds;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.main.VipPush.HttpPushMessage;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;

import java.util.Map;

/**
 * 通知工具类
 */
public abstract class NotificationHelper {

    /**
     * 批量创建通知渠道
     *
     * @param context
     */
    public static void createChannels(Context context) {
        for (Map.Entry<String, String> entry : NotificationManage.getNotificationChannelMap().entrySet()) {
            createChannel(context, entry.getKey(), entry.getValue());
        }
    }

    /**
     * 创建通知渠道 注册在设置中
     *
     * @param context
     * @param channelId   ChannelId
     * @param channelName ChannelName
     */
    public static String createChannel(Context context, String channelId, String channelName) {
        return createChannelWithDescription(context, channelId, channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT, true);
    }

    /**
     * 创建通知渠道 注册在设置中
     *
     * @param chId     ChannelId
     * @param chName   ChannelName
     * @param desc     Description
     * @param lv       Importance
     * @param vibrator Vibration
     */
    public static String createChannelWithDescription(Context context, String chId, String chName, String desc, int lv, boolean vibrator) {
        // When any of these checks fails, nothing is registered and null is returned. Inside, an
        // importance of 0 or below falls back to IMPORTANCE_DEFAULT, so IMPORTANCE_NONE cannot be
        // chosen through this method.
        if (context != null && !TextUtils.isEmpty(chId) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //消息构建
            NotificationChannel channel = new NotificationChannel(chId, chName, lv > 0 ? lv : NotificationManager.IMPORTANCE_DEFAULT);
            if (!TextUtils.isEmpty(desc)) {
                channel.setDescription(desc);
            }
            channel.enableVibration(vibrator);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists does not add a second channel. The
            // platform keeps the existing one, so repeated calls from createNotificationBuilder
            // are harmless.
            manager.createNotificationChannel(channel);
            return chId;
        }
        return null;
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId, String tickerText) {
        NotificationHelper.createChannel(context, channelId, tickerText);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushIconIds.white))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AndroidUtils.isHuawei()) {
            builder.setSmallIcon(PushIconIds.white);
        } else {
            builder.setSmallIcon(PushIconIds.normal);
        }
        return builder;
    }

    /**
     * 获取通知渠道编码
     *
     * @param httpPushMessage
     * @return
     */
    public static String getChannelId(HttpPushMessage httpPushMessage) {
        // A null or empty channel id falls back to "promotion". httpPushMessage itself must not be
        // null.
        return TextUtils.isEmpty(httpPushMessage.getChannelId()) ? "promotion" : httpPushMessage.getChannelId();
    }

    /***
     * 检查通知是否开启
     * @param context
     * @return true: 开启 false: 关闭
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Any Throwable, errors included, is reported as notifications being off.
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable throwable) {
            return false;
        }
    }
}
