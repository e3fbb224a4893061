package com.jalsalia.vswxk.main.VipPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;

/**
 * 网络状态改变时重新启动推送服务
 */
public class VipsPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            MqttService.logStatic("network changed, restarting push");
            NotificationManage.startPushService(context);
        }
    }
}
