/*
 * Catch-all handler that shows a VIP push as a notification when the user allows notifications,
 * and drops the push otherwise.
 */
package push;

import android.content.Context;

import com.jalsalia.vswxk.base.utils.NotificationHelper;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;

/**
 * VipPush推送消息处理器
 */
public class VipPushHandler implements PushHandler {

    @Override
    public boolean accepts(String type) {
        // Accepts every type other than the marketing one, null included, since equals(null) is
        // false.
        return !WxkMarketingHandler.marketingType.equals(type);
    }

    @Override
    public void dispatch(Context context, String message) {
        boolean notificationsEnabled = NotificationHelper.areNotificationsEnabled(context);
        if (!notificationsEnabled) return;

        NotificationManage.messageArrived(context, message, "vip");
    }
}
