/*
 * Broadcast receiver that restarts the push service when a connectivity-change broadcast arrives
 * and ignores every other action; the protected message fields start with default values.
 */
package com.jalsalia.vswxk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络状态改变时重新启动推送服务
 */

public class PushReceiver extends BroadcastReceiver {

	/** 消息ID */
	protected int messageId = 10001;
	/** 消息标题 */
	protected String messageTitle = "\u03a8\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	/** 消息内容 */
	protected String messageContent = "";
	/** 消息声音 */
	protected String messageSound = "";
	/** 消息图标 */
	protected String messageImage = "";
	/** 消息视频 */
	protected String messageVideo = "";
	/** 消息数量 */
	protected String messageNum = "";
	/** 携带数据 */
	protected String messageArgs = "";
	
	protected Intent contentIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Calling equals on the constant avoids a NullPointerException when the intent carries no
		// action.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			MqttService.log("\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\u043b\ufffd...");

			// The restart goes through NotificationManage, which receives the broadcast's context.
			NotificationManage.startPushService(context);
		}
	}
}
