/*
 * Receives callbacks from the Huawei HMS push SDK. Each incoming message is logged and handed to
 * HuaweiPushHelper. A new token is passed to HuaweiPushHelper.onNewToken only when it is non-empty
 * and HuaweiPushHelper.tokenReported is false. Both onNewToken overloads run the same check under
 * HuaweiPushHelper.tokenLock.
 */
package com.jalsalia.vswxk.main.VipPush.huaweiPush;

import app.push.HuaweiPushHelper;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.jalsalia.vswxk.main.VipPush.PushLogger;

public class VxkHmsMessageService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        super.onMessageReceived(remoteMessage);
        String message = "onMessageReceived";
        PushLogger.info(VxkHmsMessageService.class,message);

        HuaweiPushHelper.logReceivedMessage(remoteMessage);

    }

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        String message = "onNewToken：Token = " + token;
        PushLogger.info(VxkHmsMessageService.class,message);
        if(!TextUtils.isEmpty(token)){
            // Holding the shared lock keeps the flag read and the report together, so two token
            // callbacks cannot both pass the check at once. A null or empty token never reaches
            // this block.
            synchronized (HuaweiPushHelper.tokenLock){
                if(!HuaweiPushHelper.tokenReported){
                    HuaweiPushHelper.onNewToken(token);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token, Bundle bundle){
        super.onNewToken(token, bundle);
        String message = "onNewToken：Token = " + token;
        PushLogger.info(VxkHmsMessageService.class,message);
        if(!TextUtils.isEmpty(token)){
            synchronized (HuaweiPushHelper.tokenLock){
                if(!HuaweiPushHelper.tokenReported){
                    HuaweiPushHelper.onNewToken(token);
                }
            }
        }
    }
}
