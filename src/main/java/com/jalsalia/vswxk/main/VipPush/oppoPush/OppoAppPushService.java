/*
 * Receives data messages through the HeyTap push callback service, lets the base class handle each
 * one first, then logs its toString text at info level.
 */
package com.jalsalia.vswxk.main.VipPush.oppoPush;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.jalsalia.vswxk.main.VipPush.PushLogger;

public class OppoAppPushService extends DataMessageCallbackService {
    public OppoAppPushService() {
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        String msg = message.toString();
        PushLogger.info(OppoAppPushService.class,  "message：" + msg);
    }
}
