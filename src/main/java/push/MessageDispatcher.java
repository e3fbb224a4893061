/*
 * Routes raw push payloads to the first PushHandler that accepts their type, and turns parsed
 * message lists into tracking reports, MQTT receipts and a single event bus post. Handlers are
 * registered once, WxkMarketingHandler before VipPushHandler; since the second accepts every type
 * the first refuses, each non-empty payload reaches exactly one handler. saveMessages stamps
 * arrival times, picks the first unexpired message whose bizType is 51 to 58 and reports every
 * message. It drops the event if its msgId was already saved and posts it otherwise.
 */
package push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BrowseTaskConfig;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.VipPush.MqttService;
import com.jalsalia.vswxk.main.VipPush.event.MqttMsgEvent;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.jalsalia.vswxk.main.VipPush.model.MessageRecipt;
import com.jalsalia.vswxk.main.VipPush.model.PubOneMessage;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MsgContainerSaver;
import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg;

import app.gson.EventBusUtils;
import app.monitor2.MonitorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 消息分发器
 * 根据消息类型分发到不同的处理器
 */
public class MessageDispatcher {

    /**
     * Eagerly created singleton returned by getInstance.
     */
    private static final MessageDispatcher instance = new MessageDispatcher();
    private static final List<PushHandler> handlers = new ArrayList<>();
    public List<String> messages = new ArrayList<>();

    static {
        // Order matters: dispatch stops at the first handler that accepts, so the marketing
        // handler must come before the catch-all one.
        handlers.add(new WxkMarketingHandler());
        handlers.add(new VipPushHandler());
    }

    public static MessageDispatcher getInstance() {
        return instance;
    }

    /**
     * 上报消息已接收埋点
     */
    private void reportReceived(List<PubOneMessage> messageVOs, String legacyMonitor, String eventTracker) {
        // A null or empty list sends nothing to either tracker.
        if (CollectionUtils.isEmpty(messageVOs)) return;

        List<HashMap<String, Object>> msgDataList = new ArrayList<>();
        // Null entries are skipped; each other message becomes one map of ids and times, with
        // receive_time taken from the localReceiveTime that saveMessages set.
        for (PubOneMessage message : messageVOs) {
            if (message != null) {
                HashMap<String, Object> map = new HashMap<>();
                try {
                    map.put("msg_id", message.msgId);
                    map.put("send_time", message.createTime);
                    map.put("receive_time", message.localReceiveTime);
                    map.put("expired_time", message.expireTime);
                    map.put("biz_type", message.bizType);
                    map.put("trace_id", message.traceId);
                    msgDataList.add(map);
                } catch (Exception e) {
                    AppLog.errorWithThrowable(MessageDispatcher.class, e);
                }
            }
        }

        // The same list goes to the legacy monitor as objects here and to EventTracker as a JSON
        // string below; a failure while filling either payload is logged, and the partial payload
        // is still sent.
        HashMap<String, Object> legacyMap = new HashMap<>();
        try {
            legacyMap.put("msg_data", msgDataList);

            CpPage lastPage = CpPage.lastRecord;
            if (lastPage != null) {
                legacyMap.put("last_page", lastPage.page);
                legacyMap.put("last_page_property", CpPage.lastRecord.pageProperty);
            }

            // is_active is "0" while the MQTT service reports background and "1" otherwise.
            legacyMap.put("is_active", MqttService.getInstance().isInBackground() ? "0" : "1");
        } catch (Exception e) {
            AppLog.errorWithThrowable(MessageDispatcher.class, e);
        }
        MonitorLog.sendMaps(legacyMonitor, legacyMap, null);

        // EventTracker
        JsonObject json = new JsonObject();
        try {
            json.addProperty("msg_data", JsonUtils.toJson(msgDataList));

            CpPage cpPage = CpPage.lastRecord;
            if (cpPage != null) {
                json.addProperty("last_page", cpPage.page);
                json.addProperty("last_page_property", CpPage.lastRecord.pageProperty.toString());
            }

            json.addProperty("is_active", MqttService.getInstance().isInBackground() ? "0" : "1");
        } catch (Exception e) {
            AppLog.errorWithThrowable(MessageDispatcher.class, e);
        }
        EventTracker.logActivityWithParam(eventTracker, json);
    }

    /**
     * 分发消息到对应处理器
     */
    public void dispatch(Context context, String type, String message) {
        // Empty payloads are dropped before any handler sees them; a null type still reaches
        // VipPushHandler, whose check accepts it.
        if (TextUtils.isEmpty(message)) return;

        for (PushHandler handler : handlers) {
            if (handler != null && handler.accepts(type)) {
                handler.dispatch(context, message);
                break;
            }
        }
    }

    /**
     * 发送消息回执
     */
    public void sendReceipt(Context context, List<PubOneMessage> messages) {
        // Only a null list is rejected here; an empty list, or one holding only null entries,
        // leaves msgList null, so no receipt is sent.
        if (messages == null) return;

        try {
            MessageRecipt recipt = new MessageRecipt();
            // mid is filled with the device token taken from NotificationManage.
            recipt.mid = NotificationManage.getDeviceToken(context);

            for (int i = 0; i < messages.size(); i++) {
                PubOneMessage message = messages.get(i);
                if (message != null) {
                    MessageRecipt.OneMsg oneMsg = new MessageRecipt.OneMsg();
                    oneMsg.msgId = message.msgId;
                    if (recipt.msgList == null) {
                        recipt.msgList = new ArrayList<>();
                    }
                    recipt.msgList.add(oneMsg);
                }
            }

            if (recipt.msgList != null) {
                String json = JsonUtils.toJson(recipt);
                MqttService.getInstance().sendReceipt(json);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(MessageDispatcher.class, e);
        }
    }

    /**
     * 保存消息列表，发布最新消息事件
     */
    public void saveMessages(List<PubOneMessage> messageVOs) {
        AppLog.infoWithTag("MqttService---", "saveMessage");

        if (CollectionUtils.isEmpty(messageVOs)) {
            return;
        }

        PubOneMessage firstLiveMsg = null;
        for (int i = 0; i < messageVOs.size(); i++) {
            PubOneMessage message = messageVOs.get(i);
            if (message == null) continue;

            // Every non-null message is stamped, expired or not, because reportReceived reads
            // localReceiveTime for all of them.
            long localTimeStamp = BrowseTaskConfig.getElapsedTime();
            message.localReceiveTime = localTimeStamp + "";

            // A message is live when its parsed expireTime is at least the current elapsed time:
            // with expireTime "2000" and a clock of 1500 it qualifies, with a clock of 2500 it
            // does not.
            if (NumberUtils.parseLong(message.expireTime) >= localTimeStamp) {
                // Only the first live message with bizType 51 to 58 becomes the event. Later
                // messages are still stamped with localReceiveTime before they are reported.
                if (TextUtils.equals("51", message.bizType) ||
                        TextUtils.equals("52", message.bizType) ||
                        TextUtils.equals("53", message.bizType) ||
                        TextUtils.equals("54", message.bizType) ||
                        TextUtils.equals("55", message.bizType) ||
                        TextUtils.equals("56", message.bizType) ||
                        TextUtils.equals("57", message.bizType) ||
                        TextUtils.equals("58", message.bizType)) {
                    if (firstLiveMsg == null) {
                        firstLiveMsg = message;
                    }
                }
            }
        }

        // Reporting runs before the duplicate check, so repeats of an already saved msgId are
        // still reported.
        reportReceived(messageVOs, "m_push_message_received", "active_weixiangke_te_message_received");

        if (firstLiveMsg != null) {
            MqttMsgEvent event = new MqttMsgEvent();
            event.pubOneMessage = firstLiveMsg;
            AppLog.infoWithTag("MqttService---", "get bizData Message--" + event.pubOneMessage.bizData);

            // A message whose msgId is already in MsgContainerSaver ends here without an event; an
            // empty msgId skips this check and is saved anyway.
            if (!TextUtils.isEmpty(event.pubOneMessage.msgId) &&
                    MsgContainerSaver.INSTANCE.contains(event.pubOneMessage.msgId)) {
                return;
            }
            MsgContainerSaver.INSTANCE.saveMsgId(event.pubOneMessage.msgId);

            // The removal works in place on the list HomeViewManager returns, through its
            // iterator, and finishes before the new event is posted.
            if (TextUtils.equals(event.pubOneMessage.bizType, "54")) {
                // 推品消息刷新，移除首页已存在的推品消息
                List<HomeViewManager.ViewModule> list = HomeViewManager.getInstance().getViewModuleList();
                if (!list.isEmpty()) {
                    Iterator<HomeViewManager.ViewModule> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HomeViewManager.ViewModule viewModule = iterator.next();
                        if (viewModule != null && viewModule.data instanceof RecommendOperationMsg) {
                            iterator.remove();
                        }
                    }
                }
            }
            //发布最新消息事件
            EventBusUtils.post(event);
        }
    }
}
