/*
 * Works like OppoAppPushService but is built on CompatibleDataMessageCallbackService: each data
 * message goes to the base handler first, then its toString text is logged at info level.
 */
package com.jalsalia.vswxk.main.VipPush.oppoPush;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.jalsalia.vswxk.main.VipPush.PushLogger;

public class OppoPushService extends CompatibleDataMessageCallbackService {
    public OppoPushService() {
    }
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        String msg = message.toString();
        PushLogger.info(OppoPushService.class,  "message：" + msg);
    }

}
