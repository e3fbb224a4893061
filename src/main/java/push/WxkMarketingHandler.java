/*
 * Handles marketing payloads: it parses the JSON array on a background task, saves the messages
 * through MessageDispatcher, and attempts a receipt afterwards in every case.
 */
package push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.VipPush.model.PubOneMessage;

import java.util.ArrayList;

/**
 * WXK营销消息处理器
 */
public class WxkMarketingHandler implements PushHandler {

    public static String marketingType = "wxkMarketing";

    @Override
    public boolean accepts(String type) {
        return marketingType.equals(type);
    }

    @Override
    public void dispatch(Context context, String message) {
        // MessageDispatcher already drops empty payloads; this check covers callers that reach the
        // handler directly.
        if (TextUtils.isEmpty(message)) return;

        TaskUtils.execTask(() -> parseAndSave(message, context));
    }

    private static void parseAndSave(String content, Context context) {
        ArrayList<PubOneMessage> result = null;
        try {
            // If parsing throws, result stays null and the raw content is tracked as an error, so
            // sendReceipt then returns at once; if only saveMessages throws, result is already set
            // and the receipt is still sent.
            result = JsonUtils.jsonArrayToList(content, PubOneMessage.class);
            MessageDispatcher.getInstance().saveMessages(result);
        } catch (Exception e) {
            AppLog.errorWithThrowable(WxkMarketingHandler.class, e);

            JsonObject obj = new JsonObject();
            obj.addProperty("content", content);
            EventTracker.logActivityWithParam("active_te_message_error_json", obj);
        }
        MessageDispatcher.getInstance().sendReceipt(context, result);
    }
}
