package com.jalsalia.purchase.shareagent.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.synerel.sdk.base.utils.AppLog;

import java.io.ByteArrayOutputStream;

public abstract class ImageUtils {

	/**
	 * Accepts a data URI such as "data:image/png;base64,..." or bare Base64. Returns null for
	 * empty input or for bytes that do not decode to a bitmap.
	 */
	public static Bitmap decodeBase64Image(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// 将空格替换为+
		value = value.replaceAll(" ", "+");
		// 截掉前缀
		int index = value.indexOf(',');
		if (index != -1) {
			value = value.substring(index + 1);
		}
		try {
			final byte[] base64 = Base64.decode(value, Base64.DEFAULT);
			final Bitmap bmp = BitmapFactory.decodeByteArray(base64, 0, base64.length);
			return bmp;
		} catch (Exception e) {
			AppLog.errorWithCause(ImageUtils.class, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * PNG is tried first. If it is over maxBytes, the bitmap is encoded as JPEG at quality 100,
	 * 90, ... down to 20, and the first result that fits is kept. The result can still exceed
	 * maxBytes. The input bitmap is always recycled. Null input gives an empty array.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int maxBytes) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		if(bitmap == null) {
			return bao.toByteArray();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
		int per = 100;
		while (true) {
			if(bao.toByteArray().length > maxBytes && per != 10) {
				bao.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, per, bao);
				per -= 10;
			}else {
				break;
			}
		}
		if(!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return bao.toByteArray();
	}

	/**
	 * Returns 0 when the package is not installed or the lookup fails.
	 */
	public static int getVersionCode(Context context, String packageName) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
