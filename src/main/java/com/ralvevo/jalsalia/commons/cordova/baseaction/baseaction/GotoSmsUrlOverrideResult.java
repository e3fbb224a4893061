/*
 * Opens the SMS composer with a prefilled body, taken from the "content" query parameter or the
 * constructor. execResult passes no recipient. The static goToSmsActivity builds a smsto intent,
 * pinned to the default SMS app when one is reported.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoSmsUrlOverrideResult extends BaseUrlOverrideResult {
	public String content;

	public GotoSmsUrlOverrideResult() {
	}

	public GotoSmsUrlOverrideResult(String content) {
		this.content = content;
	}

	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
		// Reset first, so a URL without "content" leaves it null rather than holding an earlier
		// value.
		content = null;
		for (NameValuePair pair : params) {
			if ("content".equals(pair.getName())) {
				content = pair.getValue();
			}
		}

	}

	@Override
	public void execResult(Context context) {
		goToSmsActivity(context, null, content);
	}

	public static void goToSmsActivity(Context context, String number, String message) {
		// Null or empty inputs become empty strings. A null number therefore yields the Uri
		// "smsto:" rather than "smsto:null".
		if (TextUtils.isEmpty(number)) {
			number = "";
		}

		if (TextUtils.isEmpty(message)) {
			message = "";
		}

		try {
			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
			if (message != null) {
				sendIntent.putExtra("sms_body", message);
			}
			// When getDefaultSmsPackage reports none, the intent is left unpinned and the system
			// picks the handler.
			if (defaultSmsPackageName != null) {
				sendIntent.setPackage(defaultSmsPackageName);
			}
			// Any exception here, such as ActivityNotFoundException when nothing handles smsto, is
			// swallowed and the method returns silently.
			context.startActivity(sendIntent);

		} catch (Exception ex) {
		}
	}
}
