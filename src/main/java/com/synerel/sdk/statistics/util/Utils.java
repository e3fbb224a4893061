/*
 * Static helpers that read the application context from BaseApplication: a proxy check,
 * null-or-empty tests, a connected-network check, a device identifier kept in preferences, the app
 * version name, and screen and status bar sizes.
 */
package com.synerel.sdk.statistics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.DisplayMetrics;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.DeviceUuidFactory;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;

public class Utils {

	private static final String VIP_MID_KEY = "VIPS_statistics_MID";
	private static final String VIP_MID_APPNAME_KEY = "VIPS_statistics_MID_APPNAME";
	/**
	 * Both getMid overloads fill and return this one cache, so after the first successful call
	 * either overload returns that same value.
	 */
	private static String mid;

	/**
	 * True whenever a default proxy host is configured, whatever the network type.
	 */
	public static boolean isWap() {
		String proxyHost = Proxy.getDefaultHost();
		return proxyHost != null;
	}

	public static boolean isNull(Object str) {
		// Null and the empty string count as null; whitespace-only text does not.
		return null == str || str == "" || str.equals("");
	}

	public static boolean notNull(Object str) {
		return !isNull(str);
	}

	/**
	 * True as soon as any network reported by ConnectivityManager is CONNECTED; false when the
	 * service or its list is missing.
	 */
	public static boolean isNetworkAvailable() {
		Context context = BaseApplication.getAppContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo info[] = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0, len = info.length; i < len; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Looks in memory, then in preferences, and only then creates a device UUID and saves it, so
	 * the identifier persists across launches.
	 */
	public static String getMid() {
		Context context = BaseApplication.getAppContext();
		if (isNull(mid)) {
			mid = PreferencesUtils.getStringByKey(context, VIP_MID_KEY);
			if (isNull(mid)) {
				mid = DeviceUuidFactory.getDeviceUuid(context).toString();
				PreferencesUtils.addConfigInfo(context, VIP_MID_KEY, mid);
			}
		}
		return mid;
	}


    /**
     * Same lookup as getMid() but under its own preference key, with appSecret passed to the UUID
     * factory when a new value is created.
     */
    public static String getMid(String appSecret) {
        Context context = BaseApplication.getAppContext();
        if (isNull(mid)) {
            mid = PreferencesUtils.getStringByKey(context, VIP_MID_APPNAME_KEY);
            if (isNull(mid)) {
                mid = DeviceUuidFactory.getDeviceUuid(context,appSecret).toString();
                PreferencesUtils.addConfigInfo(context, VIP_MID_APPNAME_KEY, mid);
            }
        }
        return mid;
    }

	/**
	 * Falls back to "Unknown" when the package lookup fails or the version name is null or empty.
	 */
	public static String getVersion() {
		Context context = BaseApplication.getAppContext();
		String version = "Unknown";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (info != null && !isNull(info.versionName)) {
				version = info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getScreenWidth() {
		Context context = BaseApplication.getAppContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight() {
		Context context = BaseApplication.getAppContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Returns 0 when the platform does not define status_bar_height.
	 */
	public static int getStatusBarHeight() {
		Context context = BaseApplication.getAppContext();
		int statusBarHeight = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(
					resourceId);
		}
		return statusBarHeight;
	}

	public static boolean isEquals(String str1, String str2) {
		// Two nulls compare equal; null against any non-null string is false.
		return (str1 != null) ? (str1.equals(str2)) : (str1 == str2);
	}

}
