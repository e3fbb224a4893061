/*
 * Receives callbacks from the Getui push SDK. Pass-through messages are acknowledged, decoded from
 * JSON into a PushMsgEntity and handed to PushMessageController; a payload that fails is reported
 * through the same controller instead. A new client id is saved, broadcast locally and followed by
 * a version tag upload. The outcome of that upload comes back later through onReceiveCommandResult
 * and is only logged. The other callbacks just log.
 */
package com.jalsalia.vswxk.main.gettui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.base.LocalBroadcasts;
import com.jalsalia.vswxk.base.config.AppConfig;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.main.controller.PushMessageController;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiNewIntentService extends GTIntentService {

    private static final String TAG = "GetuiNewIntentService";
    private static int cnt;

    public GetuiNewIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Acknowledges this message to the SDK using its task and message ids; the boolean only
        // reflects whether the feedback call succeeded and does not change the processing below.
        boolean result = PushManager.getInstance().sendFeedbackMessage(
                context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = "
                + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        PushMsgEntity entity;
        // A missing payload is logged, and nothing is dispatched or reported.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else if (payload != null) {
            // No charset is passed, so the bytes are decoded with the platform default charset.
            String data = new String(payload);
            // The catch wraps both the Gson parse and PushMessageController.handlePushMsg, so an
            // exception thrown while handling a well-formed message is reported the same way as a
            // parse failure, with the raw text and -1 values.
            try {
                entity = new Gson().fromJson(data, PushMsgEntity.class);
                PushMessageController.handlePushMsg(context, entity);
            } catch (Exception e) {
                e.printStackTrace();
                //解析出错上报
                PushMessageController.trigToPageRoutStatusEvent(-1,-1,data,-1,"");
            }
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // The id is saved before the broadcast goes out, and the extra uses the same key as the
        // preference entry, so receivers and later readers see one value.
        AppTrayPrefUtils.putSharedString(context, "KEY_IGE_PUSH_CID", clientid);  //保存getui的cid
        Intent cidintent = new Intent(ActionConstants.ACTION_IGE_PUSH_CID);
        cidintent.putExtra("KEY_IGE_PUSH_CID", clientid);
        LocalBroadcasts.sendLocalBroadcast(cidintent);

        /* 将客户端的版本号以Tag的方式进行上传 */

        Tag tag1 = new Tag();
        // The tag name is "V" followed by AppConfig.APP_VERSION, with "_test" appended in debug
        // builds, so debug installs carry a separate tag.
        String tag1Str = "V" + AppConfig.APP_VERSION;
        if (AppConfig.isDebug()){
            tag1Str += "_test";
        }

        tag1.setName(tag1Str);

        Tag[] tags = {tag1};
        // Uploads the one-element tag array with a null serial number; the result arrives later,
        // asynchronously, through onReceiveCommandResult.
        PushManager.getInstance().setTag(context, tags, null);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
        int action = cmdMessage.getAction();

        // 设置标签结果回执
        if (action == 10009) {
            // The cast relies on the SDK delivering a SetTagCmdMessage for this action value;
            // every other action is only logged.
            setTagResult((SetTagCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // The code must be a decimal integer string, because Integer.valueOf throws otherwise. An
        // unlisted code keeps the default unknown-error text; for example, 20007 falls through to
        // default.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

}
