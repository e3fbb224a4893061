/*
 * Keeps one MQTT connection to a push server while the app is in the foreground, and hands
 * incoming messages to MessageDispatcher. Screen, unlock and network callbacks, connectionLost and
 * start call scheduleConnect. It starts at most one pool worker, which runs connectWithRetry: up
 * to 20 blocking connect attempts, each followed by a wait on lock that wakeWaiter can cut short.
 * When a round ends unconnected, a main-thread Handler starts a new round a minute later. init,
 * run through getInstance, must come first because it builds the connect options and registers the
 * listeners.
 */
package com.jalsalia.vswxk.main.VipPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NetworkMgr;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.main.VipPush.broadcast.ScreenReceiver;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.jalsalia.vswxk.main.VipPush.manager.PushServerManager;
import com.jalsalia.vswxk.main.controller.MainController;

import app.gson.EventBusUtils;
import app.gson.NetworkUtils2;
import app.monitor2.MonitorLog;
import device.DeviceInfo2;
import executor.PriorityTask;
import executor.TaskDispatcher;
import mqtt.MqttLogEvent;
import push.MessageDispatcher;
import push.MqttHttpPoller;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttService implements MqttCallback, NetworkMgr.NetworkChangeListener, ScreenReceiver.ScreenListener {

    /**
     * Eager singleton; getInstance calls init until it sets started, which happens only after
     * privacy consent, so an instance obtained before consent has no listeners and no connect
     * options.
     */
    private static final MqttService INSTANCE = new MqttService();
    /**
     * Monitor shared by the worker's timed wait in connectWithRetry and the notifyAll in
     * wakeWaiter.
     */
    private final Object lock = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MqttClient client = null;
    private MqttConnectOptions clientOptions = null;
    /**
     * Starts at -1 so the first registerIfNeed call always registers.
     */
    private long lastRegisterTime = -1;
    /**
     * True only while a blocking c.connect call runs in connect(); needConnect treats that state
     * as not needing another connect.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    // 避免并发触发多次 "asyncConnect"
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    // 复用 Handler 来做延迟投递
    private final Runnable retryRunnable = () -> retryIfNeeded();
    private VipsPushReceiver connectivityReceiver;
    private BroadcastReceiver shutdownReceiver;
    private boolean started = false;
    private boolean backgroundState;
    /**
     * Volatile because connect writes it on a worker thread while reportError may read it from
     * another.
     */
    private volatile String serviceIp;
    private boolean logEnabled;

    public MqttService() {
    }

    private void registerIfNeed() {
        // 7200000 ms is two hours; lastRegisterTime changes only on success, so a failed
        // registration is retried on the next start call.
        if (System.currentTimeMillis() - lastRegisterTime > 7200000) {
            try {
                NotificationManage.registerVipPush(BaseApplication.getAppContext());
                lastRegisterTime = System.currentTimeMillis();
            } catch (Exception e) {
                PushLogger.error(MqttService.class, "registerIfNeed", e);
                reportError("registerIfNeed-" + e.getMessage());
            }
        }
    }

    private void registerShutdownReceiver() {
        // The shutdown broadcast only drops the current client; it neither sets backgroundState
        // nor cancels a pending retry, so later events can reconnect.
        shutdownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                disconnect();
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.jalsalia.vswxk.push.shutdown");
        if (BaseApplication.getAppContext() != null) {
            ContextCompat.registerReceiver(BaseApplication.getAppContext(), shutdownReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void registerConnectivityReceiver() {
        this.connectivityReceiver = new VipsPushReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        if (BaseApplication.getAppContext() != null) {
            BaseApplication.getAppContext().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    /**
     * 同步关闭旧连接
     */
    private void teardownClient(MqttClient c) {
        // The callback is cleared first so that disconnecting the old client cannot reach
        // connectionLost or messageArrived here; this runs synchronously inside connect's lock.
        if (c == null) return;
        try {
            c.setCallback(null);
            if (c.isConnected()) c.disconnect();
            c.close();
        } catch (Exception ignored) {
            PushLogger.error(MqttService.class, "teardownClientSync", ignored);
        }
    }

    /**
     * 将最多 20 次连接重试串行到同一工作线程里执行。
     */
    private boolean connectWithRetry() {
        // Returns true only when all 20 attempts ran without connecting; each early exit (no
        // device token, background, no network, connected, or an exception passed to reportError)
        // returns false, and only true makes the worker post another round.
        boolean exhaustedAll = false;
        try {

            log("asyncConnect working now, isBackgroundState = " + backgroundState);
            if (TextUtils.isEmpty(DeviceInfo2.getDeviceToken())) {
                log("device_token is null");
                return false;
            }
            if (backgroundState) {
                log("asyncConnect--isBackgroundState = true");
                return false;
            }

            int retryTimes = 0;
            int retryMax = 20;
            // A 60 s wait follows every failed attempt, the twentieth included, so a full round
            // spends at least 20 minutes waiting.
            long interval = 60 * 1000;

            while (retryTimes < retryMax) {

                // No network ends the round. onNetworkChanged starts a new one once the network
                // returns.
                if (!NetworkUtils.isNetworkConnected(BaseApplication.getAppContext())) {
                    log("asyncConnect--NETWORK_TYPE_INVALID");
                    return false;
                }

                if (backgroundState) {
                    log("asyncConnect--isBackgroundState = true");
                    return false;
                }

                retryTimes++;
                log("asyncConnect--attempt " + retryTimes + "/" + retryMax);
                connect();

                // connect() resets connecting in its finally block, so false here normally means
                // the client is connected; MqttHttpPoller hears of success here or of failure just
                // below after each attempt.
                if (!needConnect()) {
                    MqttHttpPoller.getInstance().onConnectSuccess();

                    return false;
                }

                MqttHttpPoller.getInstance().onConnectFail();

                // 等待，可被 setBackgroundState / start / onNetworkChanged 唤醒提前重连
                synchronized (lock) {
                    // Checked while holding lock, so a setBackgroundState whose notifyAll has
                    // already run is seen here and the thread does not sleep a full minute.
                    if (backgroundState) {
                        log("asyncConnect--skip wait, already background");
                        return false;
                    }
                    try {

                        log("asyncConnect--wait 60s before next attempt");

                        // Returns early on notifyAll from wakeWaiter; an interrupt is only logged
                        // and the loop goes on to the next attempt.
                        lock.wait(interval);
                    } catch (InterruptedException e) {
                        PushLogger.error(MqttService.class, "asyncConnect", e);
                    }
                }

                if (backgroundState) {
                    log("asyncConnect--woke as background, stop retry");
                    return false;
                }
            }
            log("asyncConnect--20 attempts failed");
            exhaustedAll = true;
        } catch (Exception e) {
            reportError("asyncConnect-" + e.getMessage());
        }
        return exhaustedAll;
    }

    /**
     * 唤醒等待中的重连工作线程
     */
    private void wakeWaiter() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    // 错误数据在 Mqtt
    private void reportError(String errorMsg) {
        // Every exception is swallowed so reporting cannot disturb the connection logic;
        // service_ip is added only after connect has set serviceIp.
        try {
            Map<String, String> reportData = new HashMap<>();
            reportData.put("api_name", "mqtt");
            reportData.put("status", "0");
            if (!TextUtils.isEmpty(serviceIp)) {
                reportData.put("service_ip", serviceIp);
            }
            reportData.put("service_providers", NetworkUtils2.getOperatorName());
            reportData.put("network_mark", "0");
            reportData.put("msg", TextUtils.isEmpty(errorMsg) ? "mqtt连接失败" : errorMsg);
            reportData.put("network", NetworkUtils2.getNetworkType());
            reportData.put("isBackgroundState", String.valueOf(backgroundState));
            MonitorLog.sendTechnicality(reportData);
        } catch (Exception e) {
        }
    }

    /**
     * 触发一次异步重连：
     * - 若已在后台，直接跳过
     * - 若当前已有重连流程（或正在重连），仅唤醒等待线程
     * - 否则调度一个后台 Runnable，在 Runnable 内执行最多 20 次重试
     */
    private void scheduleConnect() {
        if (backgroundState) {
            log("asyncConnect--isBackgroundState = true, skip");
            return;
        }

        // 合并投递：取消之前挂起的 retry tick
        handler.removeCallbacks(retryRunnable);

        // Only the caller that flips scheduled from false to true starts a worker; any other
        // caller just wakes the waiting worker so it retries at once.
        if (!scheduled.compareAndSet(false, true)) {
            log("asyncConnect--already scheduled or working, wake waiter");
            wakeWaiter();
            return;
        }

        TaskDispatcher.runOnPool(new PriorityTask() {
            @Override
            public void doWork() {
                boolean exhaustedAll = false;
                try {
                    log("connect thread start...");
                    exhaustedAll = connectWithRetry();
                    log("connect thread finished! exhausted=" + exhaustedAll);
                } finally {
                    // Cleared before deciding on another round, so the scheduleConnect that
                    // retryRunnable triggers later can start a new worker.
                    scheduled.set(false);
                    if (exhaustedAll) {
                        if (!backgroundState && needConnect()) {
                            log("asyncConnect--schedule next round after exhausted");
                            // Rounds of 20 attempts therefore repeat, one minute apart, for as
                            // long as the app stays in the foreground and unconnected.
                            handler.postDelayed(retryRunnable, 60 * 1000);
                        }
                    }
                }
            }
        });
    }

    private void connect() {
        PushServerManager.ServerConfig ipItem = PushServerManager.getInstance().getServerConfig();
        // With no server config it returns quietly; needConnect still reports true, so
        // connectWithRetry counts it as a failed attempt.
        if (ipItem == null) {
            log("connect--ipItem = null");
            return;
        }
        serviceIp = ipItem.url;
        MqttClient c;
        // The client is swapped under this object's monitor so two callers cannot both build one;
        // the blocking connect below runs outside it, on the local c.
        synchronized (this) {
            MqttClient current = client;
            if (current != null && current.isConnected()) {
                log("connect--already connected!");
                return;
            }

            if (current != null) {
                teardownClient(current);
                client = null;
            }
            try {

                // The device token is the MQTT client id; with cleanSession false the broker keeps
                // the session tied to that id between connections.
                c = new MqttClient(ipItem.url, DeviceInfo2.getDeviceToken(), null);
                c.setCallback(this);
                client = c;
            } catch (Exception e) {
                reportError("connect Exception 1---" + e.getMessage());
                PushLogger.error(MqttService.class, "connect--Exception", e);
                return;
            }
        }

        // 真正发起连接（用 compareAndSet 做“在连 -> 已连”互斥）
        try {
            if (connecting.compareAndSet(false, true)) {
                log("connect...");
                log("connect uri = " + ipItem.url);

                // Blocks up to the 5 s timeout; on failure client keeps the unconnected instance,
                // so needConnect returns true.
                c.connect(clientOptions);

                log("connect--连接成功！");

            } else {
                log("connect--already connecting!");
            }
        } catch (Exception e) {
            PushLogger.error(MqttService.class, "connect--Exception", e);
            reportError("connect Exception 2---" + e.getMessage());
        } finally {
            connecting.set(false);
        }
    }

    /**
     * 异步释放旧连接，主线程立即放手
     */
    private void disconnect() {
        // Field and flag are cleared at once on the caller's thread, so needConnect returns true
        // right away; the blocking disconnect and close run later on the pool.
        final MqttClient client = this.client;
        this.client = null;
        connecting.set(false);
        if (client == null) return;
        TaskDispatcher.runOnPool(new PriorityTask() {
            @Override
            public void doWork() {
                try {
                    client.setCallback(null);
                    if (client.isConnected()) {
                        client.disconnect();
                        log("disconnect!");
                        if (AppContext.getInstance().isSlowImageEnabled()) {
                            MessageDispatcher.getInstance().messages.clear();
                        }
                    }
                    client.close();
                } catch (Exception e) {
                    PushLogger.error(MqttService.class, "disconnect", e);
                }
            }
        });
    }

    public static MqttService getInstance() {
        if (!INSTANCE.started) {
            INSTANCE.init();
        }
        return INSTANCE;
    }

    private void configureOptions() {
        clientOptions = new MqttConnectOptions();
        // Automatic reconnect is off, so reconnecting happens only through scheduleConnect;
        // keep-alive and connection timeout are both 5 seconds.
        clientOptions.setKeepAliveInterval(5);
        clientOptions.setCleanSession(false);
        clientOptions.setConnectionTimeout(5);
        clientOptions.setAutomaticReconnect(false);
    }

    private void retryIfNeeded() {
        if (!backgroundState && needConnect()) {
            log("asyncConnect--exhausted retry round");
            scheduleConnect();
        }
    }

    public static void logStatic(String log) {

        PushLogger.info(MqttService.class, log);

    }

    private void log(String log) {
        AppLog.infoWithTag("MqttService---", log);
        PushLogger.info(MqttService.class, log);
        // The buffer is emptied when it already holds more than 1000 entries, so it never exceeds
        // 1001: at 1000 the line is appended, at 1001 it is cleared and restarts at one.
        if (AppContext.getInstance().isSlowImageEnabled() && logEnabled) {
            if (MessageDispatcher.getInstance().messages.size() > 1000) {
                MessageDispatcher.getInstance().messages.clear();
            }
            MessageDispatcher.getInstance().messages.add(log);
            EventBusUtils.post(new MqttLogEvent(log));
        }
    }

    /**
     * An exception is reported and yields false, which ends the retry loop and blocks every caller
     * that schedules on a true result.
     */
    private boolean needConnect() {
        try {
            MqttClient c = this.client;
            if (c == null) return true;
            if (c.isConnected()) return false;
            if (connecting.get()) return false;
            return true;
        } catch (Exception e) {
            AppLog.error(MqttService.class, e.getMessage());
            reportError("needConnect-" + e.getMessage());
        }
        return false;
    }

    /**
     * Without privacy consent nothing is registered and started stays false; configureOptions must
     * run before any connect, which passes clientOptions to the client.
     */
    public void init() {
        if (!MainController.isAgreedPrivacy()) {
            return;
        }
        log("onCreate--deviceToken=" + NotificationManage.getDeviceToken(BaseApplication.getAppContext()));
        PushServerManager.getInstance().setContext(BaseApplication.getAppContext());
        configureOptions();
        ScreenReceiver.getInstance(BaseApplication.getAppContext()).addListener(this).startListen();
        NetworkMgr.getInstance(BaseApplication.getAppContext()).addListener(this).register();
        registerShutdownReceiver();
        registerConnectivityReceiver();
        started = true;
        logEnabled = KvStore.getCrossProcess().getBool("mqtt_log_config", false);
    }

    /**
     * Publishes only if the current client is connected; an empty id or a disconnected client
     * sends nothing, and any Throwable is only logged.
     */
    public void sendReceipt(String messageId) {
        if (TextUtils.isEmpty(messageId)) return;
        try {
            MqttClient c = this.client;
            if (c != null && c.isConnected()) {
                MqttMessage pubMessage = new MqttMessage();
                pubMessage.setQos(0);
                pubMessage.setPayload(messageId.getBytes(StandardCharsets.UTF_8));
                c.publish("messageReceipt", pubMessage);
                log("receipt content = " + messageId);
            }
        } catch (Throwable ex) {
            PushLogger.error(MqttService.class, "sendRevMsgReceipt", ex);
        }
    }


    /**
     * 更新后台状态：
     * - 进入后台：取消挂起的重连 tick，停止后续 20 次循环
     * - 退回前台/后台取消：唤醒等待中的重连线程以便尽快重连
     */
    public void setBackgroundState(boolean inBackground) {
        // Returning to the foreground schedules nothing by itself; it only wakes a waiting worker,
        // so with no round running a later start or event callback must call scheduleConnect.
        backgroundState = inBackground;


        if (backgroundState) {
            handler.removeCallbacks(retryRunnable);
        }

        // 唤醒等待中的重连线程，尽快响应状态变化
        wakeWaiter();
        log("setBackgroundState=" + inBackground);
    }

    /**
     * 触发外部启动连接
     */
    public void start() {
        // The waiter is woken before the needConnect check so a running round attempts again at
        // once.
        registerIfNeed();
        wakeWaiter();
        if (needConnect()) {
            scheduleConnect();
        } else {
            log("start--needConnect=false, skip asyncConnect");
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Runs on the Paho callback thread; the whole payload is decoded as UTF-8 and logged
        // before dispatch.
        String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        log("topic:" + topic + ";--messageArrived--:" + payload);
        MessageDispatcher.getInstance().dispatch(BaseApplication.getAppContext(), topic, payload);
    }

    @Override
    public void connectionLost(Throwable cause) {
        // A loss report while the current client still says it is connected is ignored; otherwise
        // disconnect clears client, making needConnect true, so a new round starts unless in the
        // background.
        MqttClient c = this.client;
        if (c != null && c.isConnected()) {
            log("connectionLost--ignored, current client still connected");
            return;
        }
        log("connectionLost--Reconnecting... cause=" + (cause != null ? cause.getMessage() : "null"));
        disconnect();
        MqttHttpPoller.getInstance().onConnectFail();
        if (!backgroundState && needConnect()) {
            scheduleConnect();
        }
    }

    @Override
    public void onScreenChanged(ScreenReceiver screenReceiver) {
        // Reconnects only when needed and the network is up, so no round starts while offline.
        if (needConnect() && NetworkUtils.isNetworkConnected(BaseApplication.getAppContext())) {
            scheduleConnect();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        log("deliveryComplete");
    }

    @Override
    public void onUnlocking(ScreenReceiver screenReceiver) {
        if (needConnect() && NetworkUtils.isNetworkConnected(BaseApplication.getAppContext())) {
            scheduleConnect();
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected, NetworkInfo info) {
        // Only a change to connected starts a round; losing the network is left to
        // connectWithRetry's own check, which ends the round.
        if (isConnected && needConnect()) {
            scheduleConnect();
        }
    }

    public boolean isInBackground() {
        return backgroundState;
    }
}
