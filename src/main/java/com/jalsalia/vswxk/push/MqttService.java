/*
 * Keeps an MQTT connection open as a service and hands each arriving message to
 * NotificationManage. onCreate loads the device token used as client id, registers a shutdown
 * receiver and sets a six-hour ACTION_REGISTER alarm. onStartCommand re-registers when due and
 * connects on a background thread when no client is connected. connect, disconnect and
 * connectionLost coordinate through the connected flag and the connLostWait monitor, and the
 * static log appends lines to a file.
 */
package com.jalsalia.vswxk.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * push服务，Mqtt方式
 * 
 */
public class MqttService extends Service implements MqttCallback {

	/**
	 * Holds both the MQTT persistence directory and log.txt, which saveLog appends to.
	 */
	private static final String FILE_PERSISTENCE = Environment.getExternalStorageDirectory() + "/jalsalia/mqtt";

	// service控制
	public static final String ACTION_SHOW_RIGHTNOW = "show_right_noew";

	// 广播
	public static final String MQTT_EVENT_CRTEATE = "mqtt_event_crteate";
	public static final String MQTT_EVENT_MESSAGE_ARRIVED = "mqtt_event_message_arrived";
	public static final String MQTT_EVENT_MESSAGE_SHOW = "mqtt_event_message_show";

	private Random random;
	private MqttClient mqtt;
	private MqttClientPersistence persistence;

	/**
	 * 检查连接并注册mqtt token
	 */
	public static final String ACTION_REGISTER = "action_register";

	/**
	 * 检查注册6个小时
	 */
	public static final long ALARM_PERIOD = 1000 * 60 * 60 * 6L;

	/**
	 * This is true only after a successful connect. disconnect clears it, and that makes the
	 * reconnect loop in connectionLost stop.
	 */
	private boolean connected = false;
	/**
	 * connect and disconnect notify this monitor to cut short a reconnect wait in connectionLost.
	 */
	private final Object connLostWait = new Object();

	private String deviceToken;
	private long lastRegister = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// This is the starting point for the two-hour re-register check in onStartCommand.
		lastRegister = System.currentTimeMillis();
		super.onCreate();

		// The same token is reused as the MQTT client id, so the broker sees one stable client per
		// device.
		deviceToken = NotificationManage.getMid(this);

		random = new Random();
		File file = new File(FILE_PERSISTENCE);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		IntentFilter shutdownFilter = new IntentFilter("com.synerel.vstrip.push.shutdown");
		// From API 33 a receiver registered at runtime must declare an export flag, and this one
		// is kept private to the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(shutdownReceiver, shutdownFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(shutdownReceiver, shutdownFilter);
		}
		
		MqttService.log("create push service");
		initAlarm();
	}

	private void initAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_REGISTER);
		intent.setClass(this, MqttService.class);
		// FLAG_UPDATE_CURRENT reuses the same PendingIntent when onCreate runs again, so
		// setRepeating replaces the earlier alarm rather than adding another. The first firing
		// comes one ALARM_PERIOD from now.
		PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_PERIOD, ALARM_PERIOD, pi);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result;
		{
			if(null != intent){
				String action = intent.getAction();
				if (ACTION_REGISTER.equals(action)) {
					try {
						NotificationManage.register(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// This block runs on every start, whatever the action. For example, with onCreate at
			// T, a start at T+3h registers and resets lastRegister. An ACTION_REGISTER start at
			// that moment calls register twice.
			if (System.currentTimeMillis() - lastRegister > 1000 * 60 * 60 * 2) {
				try {
					NotificationManage.register(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				lastRegister = System.currentTimeMillis();
			}

			if (mqtt != null && mqtt.isConnected()) {
				log("");
			} else {
				// The connect call blocks on the network for up to the 5-second timeout, so it
				// runs off the main thread. readStore below runs without waiting for it.
				new Thread() {
					public void run() {
						try {
							connect(PushConstants.NOTIFICATION_MQTT_HOST, deviceToken, persistence);
						} catch (MqttException e) {
							log("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:" + e.getMessage());
						}
					}
				}.start();

				NotificationManage.readStore(this);

			}
			result = START_NOT_STICKY;
		}
		return super.onStartCommand(intent, flags, result);
	}

	public void connect(String connStr, String clientId, MqttClientPersistence persistence) throws MqttException {
		// Clearing the flag and notifying first wakes any reconnect wait. connected stays false if
		// connect throws.
		connected = false;
		synchronized (connLostWait) {
			connLostWait.notify();
		}
		mqtt = new MqttClient(connStr, clientId, persistence);
		MqttConnectOptions options = new MqttConnectOptions();
		options.setKeepAliveInterval(300);
		// Without a clean session the broker keeps this client id's session across reconnects.
		options.setCleanSession(false);
		options.setConnectionTimeout(5);
		// The callback is set before connect, so messages and connection loss that come right
		// after connecting reach this service.
		mqtt.setCallback(this);
		mqtt.connect(options);
		connected = true;
		log("");
	}

	public void disconnect() {
		if (mqtt != null) {
			connected = false;
			synchronized (connLostWait) {
				connLostWait.notify();
			}
			try {
				mqtt.disconnect();
				log("");
			} catch (MqttException e) {
			}
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		log("Connection Lost!....Reconnecting");
		int rc = -1;
		int t = 0;
		// There are at most 20 attempts, each after a random wait of 0 to 59,999 ms, so the worst
		// case is roughly 20 minutes. The loop starts only if the lost connection had been marked
		// connected.
		while (rc == -1 && connected && t < 20) {
			t++;

			synchronized (connLostWait) {
				try {
					long sleep = random.nextInt(60 * 1000);

					log("Reconnecting wait : " + sleep / 1000 + "");
					connLostWait.wait(sleep);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A notify from disconnect leaves connected false here, which ends the loop without
			// another attempt.
			if (connected) {
				log("start to Reconnecting! try times : " + t);
				try {
					connect(PushConstants.NOTIFICATION_MQTT_HOST, deviceToken, persistence);
					rc = 0;
				} catch (MqttException e) {
					log("");
					rc = -1;
					// The failed connect has set connected to false, so it is put back to true to
					// keep the loop going.
					connected = true;
				}
			}
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// topic不需要
		String messageString = new String(message.getPayload(), "UTF-8");
		Log.i("push_dev", "messageArrived#" + messageString);

		log("receviced message, length : " + messageString.length());

		// The topic is ignored, and only the UTF-8 decoded payload is passed on.
		NotificationManage.messageArrived(this, messageString);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		log("delivery complete!!");
	}

	public static void log(String msg) {
		saveLog(msg);
	}

	private static void saveLog(String msg) {
		BufferedWriter bw = null;
		File file = new File(FILE_PERSISTENCE);
		if (!file.exists()) {
			file.mkdirs();
		}

		File log = new File(FILE_PERSISTENCE + "/log.txt");
		if (!log.exists()) {
			try {
				log.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8"));
			// A new formatter on each call means that threads calling log at the same time do not
			// share one. Because hh is the 12-hour clock with no marker, 14:05 is written as
			// 02:05.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			bw.write(format.format(new Date()));
			bw.write(" " + msg + "\n");
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		// Disconnecting first clears connected, so a pending reconnect loop stops before the
		// service goes away.
		disconnect();
		
		unregisterReceiver(shutdownReceiver);
		
		log("service destroy");
		NotificationManage.startPushService(getApplicationContext());
		super.onDestroy();
	}
	
	/**
	 * The shutdown broadcast stops the service, which leads to onDestroy, where this receiver is
	 * unregistered.
	 */
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			MqttService.this.stopSelf();
        }
    };
	
}
