package com.jalsalia.vswxk.main.VipPush.service;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.commons.utils.NetworkMgr;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.VipPush.PushLogger;
import com.jalsalia.vswxk.main.VipPush.broadcast.ScreenReceiver;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.jalsalia.vswxk.main.VipPush.manager.PushServerManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class MqttServiceBackup extends Service implements MqttCallback, NetworkMgr.NetworkChangeListener, ScreenReceiver.ScreenListener {

    private final Object mWaiter = new Object();
    private volatile AtomicBoolean mMqttConnecting = new AtomicBoolean(false);
    private volatile AtomicBoolean mDoAsyncConnecting = new AtomicBoolean(false);
    private MqttClient mMqttClient = null;
    private MqttConnectOptions options = null;

    private long lastRegister = -1;

    public static final long REGISTER_PERIOD = 2 * 60 * 60 * 1000;
    public static final long ALARM_PERIOD = 6 * 60 * 60 * 1000;
    public static final String ACTION_REGISTER = "action_register";
    public static final String REGISTERED = "push_already_registered";

    public static final int TIME_INTERVAL = 300;

    private String deviceToken;

    private boolean isFirstOnStart = true;

    public static void log(String str) {
        PushLogger.debug(MqttServiceBackup.class, str);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding returns no interface, but it still triggers registration and a connect, just
        // like a start command.
        registerIfNeed(intent);

        if (needConnect()) {
            asyncConnect();
        }

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        deviceToken = NotificationManage.getDeviceToken(this);
        log("onCreate--deviceToken=" + deviceToken);
        // Without a usable token the service stops before adding any listeners or alarms.
        if (cannotUsePush()) {
            stopSelf();
            return;
        }

        PushServerManager.getInstance().setContext(BaseApplication.getAppContext());
        initAlarm();
        initMqttOption();

        // 侦听网络广播
        NetworkMgr.getInstance(BaseApplication.getAppContext()).addListener(this).register();
        //侦听屏幕点亮。解锁广播
        ScreenReceiver.getInstance(this).addListener(this).startListen();
    }

    @Override
    public void onDestroy() {

        log("onDestroy");
        disconnect();

        // 取消侦听网络广播
        NetworkMgr.getInstance(BaseApplication.getAppContext()).removeListener(this);
        ScreenReceiver.getInstance(this).removeListener(this).stopListen();

        super.onDestroy();
        // Ends the whole process once the service is destroyed.
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        registerIfNeed(intent);

        if (needConnect()) {
            asyncConnect();
        }

        super.onStartCommand(intent, flags, startId);
        // The system will not recreate the service after killing it; the repeating alarm starts it
        // again.
        return Service.START_NOT_STICKY;
    }

    private void registerIfNeed(Intent intent) {
        // Registers when the action is ACTION_REGISTER, or when the intent does not carry
        // REGISTERED=true and more than REGISTER_PERIOD (2 h = 7,200,000 ms) has passed.
        // lastRegister starts at -1, so the first check always passes. A failed call leaves
        // lastRegister unchanged, so the next start retries.
        if ((intent != null && ACTION_REGISTER.equals(intent.getAction()))
                || ((intent == null || !intent.getBooleanExtra(REGISTERED, false)) && System.currentTimeMillis() - lastRegister > REGISTER_PERIOD)) {
            try {
                NotificationManage.registerVipPush(this);
                lastRegister = System.currentTimeMillis();
            } catch (Exception e) {
                PushLogger.error(MqttServiceBackup.class, "registerIfNeed", e);
            }
        }
    }

    private synchronized void disconnect() {
        // The disconnect runs on a background task and only when the client reports connected.
        final MqttClient mqttClient = mMqttClient;

        if ( mqttClient != null && mqttClient.isConnected()) {
            TaskUtils.execTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        mMqttClient.disconnect();
                        log("disconnect!");
                    } catch (Exception e) {
                        PushLogger.error(MqttServiceBackup.class, "disconnect", e);
                    }
                }
            });
        }
    }

    private void asyncConnect() {
        if(cannotUsePush()) {
            log("asyncConnect cannot use push");
            return;
        }

        // Only one retry loop runs at a time; callers arriving while one is active return at once.
        if(!mDoAsyncConnecting.compareAndSet(false, true)) {
            log("asyncConnect--already working...");
            return;
        }

        final Runnable asyncRunnable = () -> {
            log("asyncConnect working now");

            try {
                // At most 20 attempts, about a minute apart. The loop stops early when there is no
                // network or once needConnect() is false.
                for (int i = 0; i < 20; i++) {
                    if (!NetworkUtils.isNetworkConnected(MqttServiceBackup.this)) {
                        log("asyncConnect--NETWORKTYPE_INVALID");
                        break;
                    }

                    connect();

                    if (needConnect()) {
                        synchronized (mWaiter) {
                            try {
                                log("asyncConnect--try connect after 1'");
                                // Timed wait, so the loop resumes after at most 60,000 ms.
                                mWaiter.wait(60000);
                            } catch (InterruptedException e) {
                                PushLogger.error(MqttServiceBackup.class, "asyncConnect", e);
                            }
                        }
                    } else {
                        break;
                    }
                }
            } finally {
                // Cleared in finally so a later trigger can start a new loop even if connect()
                // throws.
                mDoAsyncConnecting.set(false);
            }
        };
        TaskUtils.execTask(() -> {
            VSLog.info("connect thread start...");
            asyncRunnable.run();
            VSLog.info("connect thread finished!");
        });
    }

    private void connect() {

        PushServerManager.ServerConfig ipItem = PushServerManager.getInstance().getServerConfig();
        if (ipItem == null) {
            PushLogger.warn(MqttServiceBackup.class, "connect--ipItem = null");
            return;
        }

        final MqttClient oldClient = mMqttClient;
        if (oldClient != null) {
            try {
                if (oldClient.isConnected()) {
                    oldClient.disconnect();
                }
                oldClient.close();
            } catch (Exception e) {
                PushLogger.error(MqttServiceBackup.class, "connect--close", e);
            }
        }

        try {
            mMqttClient = new MqttClient(ipItem.url, deviceToken, null);
            mMqttClient.setCallback(this);
        } catch (Exception e) {
            PushLogger.error(MqttServiceBackup.class, "connect--Exception", e);
        }

        if (mMqttClient == null) {
            log("mMqttClient is null!");
            return;

        } else if (mMqttClient.isConnected()) {
            log("connect--already connected!");
            return;

        } else if (!mMqttConnecting.compareAndSet(false, true)) {
            log("connect--already connecting!");
            return;
        }

        log("connect...");
        try {
            String uri = ipItem.url;
            log("connect uri = " + uri);
            mMqttClient.connect(options);
            log("connect--连接成功！");

        } catch (Exception e) {
            PushLogger.error(MqttServiceBackup.class, "connect--Exception", e);
        } finally {
            printMqttServiceBackupStatus();
            // Cleared whether connect succeeded or failed, so a failed attempt does not block
            // later ones.
            mMqttConnecting.set(false);
        }
    }

    private void initAlarm() {
        try {
            AlarmManager alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(this, MqttServiceBackup.class);
            intent.setAction(ACTION_REGISTER);
            // From Android S onward a different flag value is passed to PendingIntent.getService.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, flag);
            // First fires ALARM_PERIOD (6 h = 21,600,000 ms) from now, then every 6 h. It starts
            // this service with ACTION_REGISTER, which forces registration regardless of
            // REGISTER_PERIOD.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_PERIOD, ALARM_PERIOD, pendingIntent);  // 每6h一次节点注册
        } catch (Exception e) {
            VSLog.error(getClass(), e);
        }
    }

    private void initMqttOption() {
        options = new MqttConnectOptions();
        options.setConnectionTimeout(TIME_INTERVAL);
        options.setCleanSession(false);
        // Integer division, so 300 / 60 gives 5.
        options.setKeepAliveInterval(300 / 60);
    }

    /////////////////////////////////////////////////////////////////////
    // 实现 NetworkMgr.NetworkListener接口
    @Override
    public void onNetworkChanged(boolean isConnected, NetworkInfo networkInfo) {
        if (isConnected && needConnect()) {
            asyncConnect();
        }
    }

    //实现onScreen和onUnlocking 判断
    @Override
    public void onScreenChanged(ScreenReceiver screenReceiver) {
        // Only reconnects when a network is present.
        if (needConnect() && NetworkUtils.isNetworkConnected(this)) {
            asyncConnect();
        }
    }

    @Override
    public void onUnlocking(ScreenReceiver screenReceiver) {
        if (needConnect() && NetworkUtils.isNetworkConnected(this)) {
            asyncConnect();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // 实现 PushCallback接口
    @Override
    public void connectionLost(Throwable throwable) {
        log("connectionLost--Reconnecting...");
        // Closes the old connection before starting a new retry loop.
        disconnect();

        asyncConnect();
    }

    @Override
    public void messageArrived(String s, MqttMessage mqttPushMessage) throws Exception {
        // The payload is decoded as UTF-8 before it is handed to the notification layer.
        String payload = new String(mqttPushMessage.getPayload(), "UTF-8");
        log("messageArrived--:" + payload);
        NotificationManage.messageArrived(this, payload, "vip");
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken deliveryToken) {
        log("deliveryComplete");
    }

    //////////////////////////////////////////////////
    private boolean cannotUsePush() {
        // The literal string "null" counts as a missing token.
        return TextUtils.isEmpty(deviceToken) || "null".equals(deviceToken);
    }

    /**
     * True when there is no client, or when the client is neither connected nor connecting. Any
     * exception reports false, which suppresses a reconnect.
     */
    private boolean needConnect() {
        try {
            if (mMqttClient == null) {
                return true;
            }
            if (mMqttClient.isConnected()) {
                return false;
            }
            if (mMqttConnecting.get()) {
                return false;
            }

            return true;
        } catch (Exception e) {
            // do nothing
        }

        return false;
    }

    public void printMqttServiceBackupStatus() {
        log("==================MqttServiceBackup Status==================");
        log("mMqttClient == null?  " + (mMqttClient == null));
        log("mMqttClient.isConnected()?  " + (mMqttClient == null ? "mMqttClient == null" : mMqttClient.isConnected()));
        log("mMqttConnecting?  " + mMqttConnecting.get());
        log("mDoAsyncConnecting?  " + mDoAsyncConnecting.get());
        log("==================MqttServiceBackup Status==================");
    }
}
