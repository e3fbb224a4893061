/*
 * Sets a flag once, at class load, that is true when the device model name contains either of two
 * model codes, ignoring case.
 */
package com.jalsalia.vswxk.qrcode;

import android.os.Build;

public abstract class DeviceCompat {

	public static boolean isLegacySamsung = false;
	static {
		isLegacySamsung = Build.MODEL != null
				&& (Build.MODEL.toLowerCase().contains("s5830") || Build.MODEL.toLowerCase().contains("s5360"));
	}

}
