/*
 * Reads the platform API level once, at class load, by parsing the string Build.VERSION.SDK into
 * SDK_INT, and uses 10000 when that string does not parse.
 */
package com.jalsalia.vswxk.qrcode.camera;

import android.os.Build;

public abstract class SdkVersion {

	static final int SDK_INT;
	static {
		int sdkInt;
		try {
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			// Just to be safe
			sdkInt = 10000;
		}
		SDK_INT = sdkInt;
	}

	public static SdkVersion getInstance() {
		return null;
	}

}
