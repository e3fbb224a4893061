/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource. The constructor converts every pixel to one
 * grayscale byte up front. getMatrix then returns that array, and getRow copies single rows out of
 * it.
 */
package com.jalsalia.vswxk.qrcode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());

		// Create new pixel array
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

		// Convert RGB to grayscale
		luminances = new byte[bitmap.getWidth() * bitmap.getHeight()];
		for (int y = 0; y < bitmap.getHeight(); y++) {
			int offset = y * bitmap.getWidth();
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int pixel = pixels[offset + x];
				// Pixels are packed ARGB ints; alpha is ignored and only the three color bytes are
				// used.
				int r = (pixel >> 16) & 0xff;
				int g = (pixel >> 8) & 0xff;
				int b = pixel & 0xff;

				if (r == g && g == b) {
					// Image is already grayscale, so take any channel
					luminances[offset + x] = (byte) r;

				} else {
					// Calculate luminance cheaply, favoring green
					luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
				}
			}
		}
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, so a caller that writes to it changes this source.
		return luminances;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}

		int width = getWidth();
		// Reuses the caller's buffer when it is long enough. For width 200 and y=3, the copy
		// starts at offset 600.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}
}
