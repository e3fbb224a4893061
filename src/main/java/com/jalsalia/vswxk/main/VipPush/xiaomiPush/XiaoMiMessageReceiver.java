/*
 * Receives Xiaomi push callbacks and logs each non-null message, but acts on only one kind: a
 * successful register command result. From that result the receiver takes the first command
 * argument as the registration id, keeps it in mRegId and passes it to NotificationManage.register
 * with channel 1. The arrived, clicked, pass-through and register-result callbacks only log, and
 * null messages are ignored in every callback.
 */
package com.jalsalia.vswxk.main.VipPush.xiaomiPush;

import android.content.Context;
import android.text.TextUtils;

import com.jalsalia.vswxk.main.VipPush.PushLogger;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {


    /**
     * Last registration id taken from a successful register command; it is set only in
     * onCommandResult and belongs to this receiver instance.
     */
    private String mRegId;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if(message!=null) {
            String content =  message.getContent();
            PushLogger.info(XiaoMiMessageReceiver.class,  "onNotificationMessageArrived：message" + content);

        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if(message!=null) {
            String content =  message.getContent();
            PushLogger.info(XiaoMiMessageReceiver.class,  "onNotificationMessageClicked：message" + content);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        if(message!=null){
            String msg = message.toString();
            PushLogger.info(XiaoMiMessageReceiver.class,  "onCommandResult：message" + msg);
            String command = message.getCommand();
            List<String> arguments = message.getCommandArguments();
            // Holds the first argument, or null when the list is null or empty; for a register
            // command this is the registration id.
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            String log;
            // Calling equals on the constant keeps a null command from throwing.
            if ("register".equals(command)) {
                // A result code of 0 marks success; a failed result or an empty id skips both
                // storing and registering, so NotificationManage is not called.
                if (message.getResultCode() == 0L && !TextUtils.isEmpty(cmdArg1)) {
                    mRegId = cmdArg1;
                    log = "onCommandResult xiaomi register id. " + mRegId;
                    PushLogger.info(XiaoMiMessageReceiver.class,  log);

                    // 1 表示小米推送通道
                    NotificationManage.register(context, true, 1, mRegId);
                }
            }
        }
    }

    //收到透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        if(message!=null){
            String msg = message.toString();
            PushLogger.info(XiaoMiMessageReceiver.class,  "onReceivePassThroughMessage：message" + msg);
        }
    }

    //当申请小米推送服务时，会收到的回调
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if(message!=null){
            String msg = message.toString();
            PushLogger.info(XiaoMiMessageReceiver.class,  "onReceiveRegisterResult：" + msg);

        }
    }
}
