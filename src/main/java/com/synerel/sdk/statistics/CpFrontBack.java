/*
 * Tracks app foreground and background transitions with a static counter, and reports a front or
 * back event with a fresh tag id on each transition. onFront and onBack change the count only when
 * passed a null activity. The first rise to a positive count reports front, and a return to zero
 * while in the foreground reports back. Events are sent only when the cross-process store holds
 * false for the privacy-tips flag, which defaults to true.
 */
package com.synerel.sdk.statistics;

import android.app.Activity;
import android.content.Context;

import com.synerel.sdk.base.BaseApplication;

import config.AppConfig;
import com.jalsalia.vswxk.commons.utils.KvStore;
import device.DeviceInfo;

public class CpFrontBack {
	public static int activeCount = 0;
	public static boolean inForeground = false;
	private static String tagId = "";

	private enum FBstatus {
		fakeFront,
		fakeBack,
		realFront,
		realBack
	}
	private static void decreaseCount() {
		activeCount--;
		if(inForeground && activeCount == 0) {
			inForeground = false;
			reportBack();
		}
	}

	public static void onBack(Activity activity, Context context) {
		if(activity == null) {
			decreaseCount();
		}
	}
	public static int getCount() {
		return activeCount;
	}

	public static int getNum() {
		return activeCount;
	}

	private static void reportBack() {
		boolean value = KvStore.getCrossProcess().getBool("KEY_PRIVACY_POLICY_TIPS", true);
		if (!value) {
			generateTagId();
			CpEvent.trigWithJsonKeyValuePair(AppConfig.backEventName, "tag_id", tagId);
		}
	}

	private static void reportFront() {
		boolean value = KvStore.getCrossProcess().getBool("KEY_PRIVACY_POLICY_TIPS", true);
		if (!value) {
			generateTagId();
			CpEvent.trigWithJsonKeyValuePair(AppConfig.frontEventName, "tag_id", tagId);
		}
	}

	private static void generateTagId() {
		// Each report builds a new id from device id, app name and current milliseconds joined by
		// underscores.
		tagId = DeviceInfo.getDeviceId() + "_" + AppConfig.appName + "_" + System.currentTimeMillis();
	}

	private static void increaseCount() {
		activeCount++;
		// Needs a positive count, so after extra back calls the count must climb above zero again
		// before front is reported. Example: going from -1 to 0 reports nothing.
		if(!inForeground && activeCount > 0) {
			inForeground = true;
			reportFront();
		}
	}

	public static void onFront(Activity activity, Context context) {
		if(activity == null) {
			increaseCount();
		}
	}

}
