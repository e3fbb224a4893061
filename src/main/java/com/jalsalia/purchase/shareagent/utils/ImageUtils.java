/*
 * Static helpers that turn base64 image text into a Bitmap, shrink a bitmap's encoded size by
 * lowering JPEG quality or by scaling it down, decode an image file as a thumbnail, and read an
 * installed package's version code. The methods do not share state. Only getBitmap uses the
 * private jpegLength to measure the size. compressBitmap recycles the bitmap it is given, so a
 * caller must not draw or reuse that bitmap after the call.
 */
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

	public static Bitmap decodeBase64Image(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// 将空格替换为+
		value = value.replaceAll(" ", "+");
		// 截掉前缀
		int index = value.indexOf(',');
		// Keeps only the text after the first comma, so "data:image/png;base64,AAAA" becomes
		// "AAAA". Text with no comma is decoded whole.
		if (index != -1) {
			value = value.substring(index + 1);
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed input, which the catch
			// logs before returning null. BitmapFactory returns null when the bytes are not an
			// image.
			final byte[] base64 = Base64.decode(value, Base64.DEFAULT);
			final Bitmap bmp = BitmapFactory.decodeByteArray(base64, 0, base64.length);
			return bmp;
		} catch (Exception e) {
			AppLog.errorWithCause(ImageUtils.class, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * A null bitmap gives an empty array. Otherwise the bitmap is first encoded as PNG at full
	 * quality. If that is larger than maxBytes, it is re-encoded as JPEG at quality 100, 90, and
	 * so on down to 20, stopping at the first encoding that fits. Because the loop ends when per
	 * reaches 10, quality 20 is the lowest tried, and the result can still exceed maxBytes.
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
		// The input bitmap is recycled here, so it is unusable once the method returns.
		if(!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return bao.toByteArray();
	}

	/**
	 * Returns 0 when the package is not installed or the lookup throws for any reason.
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

	/**
	 * Scales the bitmap down until its JPEG encoding fits in maxBytes and returns the scaled
	 * copy; a bitmap that already fits comes back as it is. Null input gives null.
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int maxBytes) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = bitmap;
		int length = jpegLength(result);
		while (length > maxBytes && result.getWidth() > 1 && result.getHeight() > 1) {
			// Treats encoded size as proportional to pixel count, so each side is scaled by the
			// square root of the size ratio, with a 0.95 margin. For example, a length of 400000
			// against a maxBytes of 100000 gives sqrt(0.25) * 0.95 = 0.475. The loop also stops
			// once either side reaches 1, so the result can still be too large.
			double scale = Math.sqrt((double) maxBytes / length) * 0.95;
			int width = Math.max(1, (int) (result.getWidth() * scale));
			int height = Math.max(1, (int) (result.getHeight() * scale));
			result = Bitmap.createScaledBitmap(result, width, height, true);
			length = jpegLength(result);
		}
		return result;
	}

	/**
	 * Decodes the image file at path as a thumbnail whose longer side is at most maxSide pixels.
	 * Returns null when the file does not decode.
	 */
	public static Bitmap getHumbBitmap(String path, int maxSide) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again would still leave the longer side at least
		// maxSide. For a 4000 px side and a maxSide of 500, the sample goes 2, 4, 8 and stops
		// because 4000 / 16 = 250, giving a 500 px decode.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSide) {
			return bitmap;
		}
		// Scales the remainder exactly. For a 3000 px side and a maxSide of 500, sampling stops at
		// 4, giving 750 px, and a ratio of 500 / 750 brings it to 500 px.
		float ratio = (float) maxSide / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}

	/**
	 * Encodes at JPEG quality 100 into memory and returns only the byte count, which the size loop
	 * in getBitmap compares against maxBytes.
	 */
	private static int jpegLength(Bitmap bitmap) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
		return bao.size();
	}
}
