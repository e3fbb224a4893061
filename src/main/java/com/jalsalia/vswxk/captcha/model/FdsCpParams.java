/*
 * Captures client time data at construction. d_t is the current epoch time in milliseconds written
 * as a decimal string.
 */
package com.jalsalia.vswxk.captcha.model;

import android.content.Context;

import java.util.TimeZone;

public class FdsCpParams {

	public TimesModel times;

	public FdsCpParams(Context context) {
		times = new TimesModel();
		times.d_t = System.currentTimeMillis() + "";
		// 时区
		TimeZone tz = TimeZone.getDefault();
		// If getting the display name throws, the error is swallowed and t_z stays null.
		try {
			times.t_z = tz.getDisplayName(false, TimeZone.SHORT);
		}catch (Throwable e){

		}
	}
}
