/*
 * Falls back to HTTP polling while MQTT is down and the app is in the foreground. connected is
 * true whenever no poll is scheduled. The first onConnectFail sets it to false and schedules a
 * poll, and later failures are ignored until onConnectSuccess or a background check calls
 * stopPolling. Polls run on the main looper every 5 s and hand the network fetch to TaskUtils,
 * whose result feeds MessageDispatcher.saveMessages.
 */
package push;

import android.os.Handler;
import android.os.Looper;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.main.VipPush.MqttService;
import com.jalsalia.vswxk.main.VipPush.model.PubApiMessage;
import com.jalsalia.vswxk.main.VipPush.service.PushService;

/**
 * MQTT连接失败时的HTTP轮询拉取消息
 */
public class MqttHttpPoller {

    private static final MqttHttpPoller instance = new MqttHttpPoller();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the very first poll in the process runs without delay; firstRun is never set back, so
     * any later restart waits 5 s.
     */
    private boolean firstRun = true;
    private boolean connected = true;

    private MqttHttpPoller() {
    }

    public static MqttHttpPoller getInstance() {
        return instance;
    }

    public void onConnectSuccess() {
        AppLog.infoWithTag("MqttService---", "connectMqttSuccess");
        stopPolling();
    }

    public void onConnectFail() {
        AppLog.infoWithTag("MqttService---", "connectMqttFail");
        // Polling never runs in the background. connected is reset so a later failure restarts it.
        if (MqttService.getInstance().isInBackground()) {
            stopPolling();
            return;
        }
        if (connected) {
            connected = false;
            scheduleNextPoll();
        }
    }

    private void loopHttpGet() {
        firstRun = false;
        fetchMessagesAsync();
        // The fetch runs asynchronously, so the next poll is scheduled without waiting for its
        // result.
        if (!connected) {
            scheduleNextPoll();
        }
    }

    private void scheduleNextPoll() {
        AppLog.infoWithTag("MqttService---", "connectMqttFail" + " runLoopHttpGet, isBackgroundState =" + MqttService.getInstance().isInBackground());
        if (MqttService.getInstance().isInBackground()) {
            stopPolling();
            return;
        }
        handler.postDelayed(() -> loopHttpGet(), firstRun ? 0 : 5 * 1000);
    }

    private void stopPolling() {
        connected = true;
        // Clears every pending poll, since this handler carries nothing else.
        handler.removeCallbacksAndMessages(null);
    }

    private void fetchMessagesAsync() {
        TaskUtils.execTask(() -> fetchHttpMessages());
    }

    private static void fetchHttpMessages() {
        AppLog.infoWithTag("MqttService---", "getHttpOnlineMessage");

        BaseResult<PubApiMessage> result = null;
        try {
            result = PushService.fetchOnlineMessages();
        } catch (Exception e) {
        }

        // A thrown exception leaves result null, so network errors, a code other than 1 and
        // missing data all end the fetch silently.
        if (result == null || result.code != 1 || result.data == null) {
            return;
        }

        PubApiMessage messageVO = result.data;
        if (CollectionUtils.isEmpty(messageVO.list)) {
            return;
        }

        MessageDispatcher.getInstance().saveMessages(messageVO.list);
    }
}
