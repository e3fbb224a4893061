/*
 * Polls for notifications on a timer instead of holding a connection. registerAlarm sets a
 * repeating alarm that starts this service with ACTION_ON_ALARM every ALARM_PERIOD (15 minutes),
 * and each start fetches notifications through NotificationManage when checkIsWorkTime allows. The
 * static isRegisterAlarm flag blocks a second registration, and the shutdown receiver cancels the
 * alarm and clears the flag.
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
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.statistics.util.Utils;

import java.util.Date;

public class HttpPushService extends Service {

    /**
     * This is static, so it is shared across the process, and a new process starts with false, so
     * the first registerAlarm call after a restart sets the alarm again.
     */
    public static boolean isRegisterAlarm = false;
    public static final String ACTION_ON_ALARM = "com.synerel.vstrip.pushClient.ON_ALARM";
    public static final String ACTION_ON_REGISTER = "com.synerel.vstrip.pushClient.REGISTER";
    public static long ALARM_PERIOD = 15 * 60 * 1000L;

	/**
	 * Returns false without touching AlarmManager when the flag is already set. Otherwise it
	 * schedules the alarm, sets the flag, registers the shutdown receiver and returns true.
	 */
	public final static boolean registerAlarm(Context context){
        if(isRegisterAlarm){
            MqttService.log("已经启动pull服务，无法再启动");
            return false;
        }
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_ON_ALARM);
        intent.setClass(context, HttpPushService.class);
        // Request code 0 and this action and class must match the PendingIntent built in
        // shutdownReceiver, or cancel would not find this alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime(), ALARM_PERIOD, pi);
        isRegisterAlarm = true;
        
        IntentFilter shutdownFilter = new IntentFilter("com.synerel.vstrip.push.shutdown");
		ContextCompat.registerReceiver(context, shutdownReceiver, shutdownFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        return true;
    }
	
	

	private static BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(ACTION_ON_ALARM);
            i.setClass(context, HttpPushService.class);
            PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
            am.cancel(pi);
            isRegisterAlarm = false;
            // Unregistering pairs with the registration in registerAlarm, so a later registerAlarm
            // can register the receiver again.
            context.unregisterReceiver(this);
        }
    };
    

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if(!Utils.isNull(intent)){
			String action = intent.getAction();
			if (action.equals(ACTION_ON_ALARM)) {
				if(checkIsWorkTime()){
					NotificationManage.fetchNotification(getApplicationContext());
				}
				// This is called on every alarm, and while isRegisterAlarm is true it only logs
				// and returns false.
				registerAlarm(getApplicationContext());
			} else if (action.equals(ACTION_ON_REGISTER)) {
				registerAlarm(getApplicationContext());
			}
		}
		
	}
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY,startId);
	}
	
	@Override
	public void onDestroy() {
		NotificationManage.startPushService(this);
	}
	
	public static boolean checkIsWorkTime(){
		boolean isOk = false;
		Date date = new Date();
		int currentTime = date.getHours();
		// The range is inclusive by hour: 22:40 gives hour 22 and true, while 23:05 gives 23 and
		// false.
		if(currentTime >=8&&currentTime<=22){
			isOk = true;
		}
		return isOk;
	}
	
	
}
