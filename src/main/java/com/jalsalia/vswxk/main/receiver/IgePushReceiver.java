/*
 * Handles broadcasts from the push SDK by dispatching on the integer "action" extra, and ignores
 * intents that carry no extras. One branch acknowledges a pass-through message to the SDK and
 * turns its JSON payload into a PushMsgEntity for PushMessageController. Another branch stores the
 * client id, announces it through a local broadcast that HiddenEggsActivity listens for, and tags
 * the device by app version. Any action without a case falls to the default and is ignored.
 */
package com.jalsalia.vswxk.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.base.LocalBroadcasts;
import com.jalsalia.vswxk.base.config.AppConfig;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.main.controller.PushMessageController;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;

public class IgePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            switch (bundle.getInt("action")) {
                case 10001: {
                    // 获取透传数据
                    bundle.getString("appid");
                    byte[] payload = bundle.getByteArray("payload");
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                    if (payload != null) {
                        String data = new String(payload);
                        // Only JsonSyntaxException is caught, and it is just printed, so a
                        // malformed payload is dropped and the receiver returns normally.
                        try {
                            Gson gson = new Gson();
                            PushMsgEntity messageEntity = gson.fromJson(data, PushMsgEntity.class);
                            PushMessageController.handlePushMsg(context, messageEntity);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case 10002: {
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    // The id is stored under the same key that HiddenEggsActivity reads back when
                    // a broadcast brings no extra.
                    AppTrayPrefUtils.putSharedString(context, "KEY_IGE_PUSH_CID", cid);
                    Intent cidintent = new Intent(ActionConstants.ACTION_IGE_PUSH_CID);
                    cidintent.putExtra("KEY_IGE_PUSH_CID", cid);
                    // Sent in-process with ACTION_IGE_PUSH_CID, so an open HiddenEggsActivity
                    // refreshes its client-id label at once.
                    LocalBroadcasts.sendLocalBroadcast(cidintent);
                    Tag tag = new Tag();
                    // The tag is "V" followed by AppConfig.APP_VERSION, with "_test" added in
                    // debug builds; for example, version 3.2 in a debug build is tagged V3.2_test.
                    String tagStr = "V" + AppConfig.APP_VERSION;
                    if (AppConfig.isDebug()) {
                        tagStr += "_test";
                    }
                    tag.setName(tagStr);
                    PushManager.getInstance().setTag(context, new Tag[]{
                            tag
                    }, null);
                    break;
                }

                case 10006: {
                    // 第三方回执结果
                    bundle.getString("appid");
                    bundle.getString("taskid");
                    bundle.getString("actionid");
                    bundle.getString("result");
                    bundle.getLong("timestamp");
                    break;
                }

                default:
                    break;
            }
        }
    }

}
