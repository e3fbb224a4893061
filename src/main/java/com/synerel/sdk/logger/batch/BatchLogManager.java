package com.synerel.sdk.logger.batch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.LogHttpClient;

/**
 * 批量日志处理类，内部包含一个 VipLogDBQueue 和 VipLogSender
 */
public class BatchLogManager {

	/**
	 * Application context is not enforced here; the value passed to init or getInstance is stored
	 * as-is.
	 */
	Context context;

	Runnable flushTask;
	Handler handler;

	VipLogDBQueue dbQueue;
	VipLogSender sender;
	
	private static BatchLogManager instance;
	
	boolean running = false;
	
	private BatchLogManager(Context context){
		this.dbQueue = new VipLogDBQueue(context);
		this.sender = new VipLogSender(context);
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
		flushTask = new Runnable() {

			@Override
			public void run() {

			}

		};
	}

	private void setup() {
	}
	
	private void cancelPending(){      
		handler.removeCallbacks(flushTask);
		dbQueue.closeQueue();
	}


	/**
	 * Replaces any existing instance: its pending flush is removed and its queue closed before the
	 * new manager is built and its outdated logs cleaned.
	 */
	public static void init(Context context) {
		AppLog.info(BatchLogManager.class, "init()");
		if (instance != null) {
			AppLog.info(BatchLogManager.class, "but manager already exist, or last one not terminate");
			instance.cancelPending();
		}
		instance = new BatchLogManager(context);
		instance.setup();
		instance.dbQueue.cleanOutdatedLogs();
	}
	
	
	public static void record(Object log) {
		AppLog.info(BatchLogManager.class, "record()");
		getInstance().dbQueue.enqueue(log);
	}
	
	/**
	 * Built lazily from the application context when init has not run; that path skips setup and
	 * outdated-log cleaning.
	 */
	public static BatchLogManager getInstance() {
		if (instance == null) {
			AppLog.info(BatchLogManager.class, "self() : manager not yet exist, now construct");
			instance = new BatchLogManager(BaseApplication.getAppContext());
		}
		return instance;
	}

	/**
	 * 设置日志上传回调
	 */
	public void send(LogHttpClient sender) {
		this.sender.setUploader(sender);
	}
}
