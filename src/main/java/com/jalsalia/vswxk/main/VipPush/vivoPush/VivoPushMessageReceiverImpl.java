/*
 * Handles vivo push callbacks by logging them. A clicked notification is passed to the base
 * receiver, then its toString text is logged at error level; a new registration id is only logged
 * at info level, never stored or forwarded.
 */
package com.jalsalia.vswxk.main.VipPush.vivoPush;

import android.content.Context;

import com.jalsalia.vswxk.main.VipPush.PushLogger;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override/*消息点击*/
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message){
        super.onNotificationMessageClicked(context,message);
        String msg = message.toString();
        PushLogger.error(VivoPushMessageReceiverImpl.class,  "onNotificationMessageClicked: " + msg);

    }
    @Override /*regId 回调*/
    public void onReceiveRegId(Context context, String regId) {
        PushLogger.info(VivoPushMessageReceiverImpl.class,  "onReceiveRegId: " + regId);
    }
}
