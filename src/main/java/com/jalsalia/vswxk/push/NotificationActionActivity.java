/*
 * Handles a tap on a push notification without showing a layout. onCreate reads the push extras,
 * reports the open with the push id, hands type and value to PushPageJump, and then finishes.
 */
package com.jalsalia.vswxk.push;

import android.content.Intent;
import android.os.Bundle;

import com.synerel.sdk.customui.activity.BaseActivity;

/**
 * 点击 Notification 后的页面(不可见)
 * 
 * 
 */
public class NotificationActionActivity extends BaseActivity {

	public static final String TYPE = "type";
	public static final String VALUE = "value";
	public static final String SPECIAL_DATA = "special_data";
	public static final String PUSH_ID = "push_id";
	public static final String MSG_TYPE = "msg_type";
	public static final String FROM_PUSH = "from_push";
	public static final String PAGE_ACTION = "page_action";
	public static final String PUSH_TYPE = "push_type";

	private String pushId = "";
	private int type = -1;
	private int msgType = -1;
	private String value = "";
	private int pushType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MqttService.log("click notification, sending message to server");
		super.onCreate(savedInstanceState);
		initIntent();
		pushOpen();
		doJump();
	}

	@Override
	protected int provideLayoutResId() {
		// Returning 0 supplies no layout resource, and the init hooks below are left empty.
		return 0;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	private void initIntent() {
		Intent data = getIntent();
		if (data != null) {
			// When an extra is missing, getStringExtra returns null, so pushId and value become
			// null rather than keeping their "" defaults. A missing int extra falls back to -1 or
			// 0.
			pushId = data.getStringExtra(PUSH_ID);
			msgType = data.getIntExtra(MSG_TYPE, -1);
			type = data.getIntExtra(TYPE, -1);
			value = data.getStringExtra(VALUE);
			pushType = data.getIntExtra(PUSH_TYPE, 0);
		}
	}
	
	private void doJump() {
		PushPageJump.onPageJump(type, value, this);
		// finish runs right after the jump call, so this page does not remain on the back stack.
		finish();
	}

	private void pushOpen() {
		NotificationManage.pushOpen(getApplicationContext(), pushId);
	}
}
