package push;

import android.content.Context;

import app.push.jump.PushMessageRouter;

import com.jalsalia.vswxk.main.VipPush.PushLogger;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;

/**
 * Entry points for a push message opened from the notification bar.
 */
public final class PushHelper {

    private PushHelper() {
    }

    /**
     * Opens what the push message points at.
     */
    public static void handlePushEntity(Context context, PushMsgEntity entity) {
        PushMessageRouter.dispatchPushType(context, entity);
    }

    /**
     * Logs push data that could not be parsed, with the ids known at that point (-1 when
     * unknown).
     */
    public static void reportParseError(int pushId, int groupId, String data, int type, String message) {
        PushLogger.error(PushHelper.class, "push parse error: pushId=" + pushId + ", groupId=" + groupId
                + ", type=" + type + ", message=" + message + ", data=" + data);
    }
}
