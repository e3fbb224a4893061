/*
 * Turns one raw camera preview frame into a scaled bitmap for the cover view, mirrored for the
 * front camera, then reveals it with a 300 ms fade. The bytes go from NV21 to JPEG, to a decoded
 * Bitmap, to a matrix-scaled copy, and through BitmapUtil.process into coverView.frameBitmap. The
 * fade still runs when data is null, showing whatever frame bitmap the view already holds.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.megvii.meglive_sdk.util.BitmapUtil;
import com.megvii.meglive_sdk.util.DisplayUtil;
import com.megvii.meglive_sdk.view.color.CoverColorfulView;
import com.megvii.meglive_sdk.view.color.CoverColorfulView$1;
import com.megvii.meglive_sdk.view.color.CoverColorfulView$2;

import java.io.ByteArrayOutputStream;

final class ProcessFrameTask implements Runnable {

	final FmpColorfulActivity activity;
	final byte[] data;
	final int width;
	final int height;

	ProcessFrameTask(FmpColorfulActivity activity, byte[] data, int width, int height) {
		this.activity = activity;
		this.data = data;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		CoverColorfulView view = activity.coverView;
		boolean mirror = activity.cameraManager.isFrontFacing();
		if (data != null) {
			Rect rect = new Rect(0, 0, width, height);
			// 17 is the NV21 preview format
			YuvImage image = new YuvImage(data, 17, width, height, null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The JPEG round trip exists because BitmapFactory decodes compressed images, not raw
			// YUV; quality 100 keeps the loss from compression as small as possible.
			image.compressToJpeg(rect, 100, stream);
			byte[] jpeg = stream.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			// The scale fits the frame's width to the view's frame size plus a 12 dp margin.
			float scale = (view.frameSize + DisplayUtil.dp2px(view.context, 12.0F)) / bitmap.getWidth();
			Matrix matrix = new Matrix();
			// The matrix is stored on the view before it is configured, so the view and this task
			// work on the same object.
			view.frameMatrix = matrix;
			if (mirror) {
				// flip horizontally for the front camera
				matrix.setScale(-scale, scale);
				view.frameMatrix.postTranslate(bitmap.getWidth(), 0.0F);
			} else {
				matrix.setScale(scale, scale);
			}
			Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), view.frameMatrix, true);
			view.frameBitmap = BitmapUtil.process(view.context, scaled);
		}
		CoverColorfulView cover = activity.coverView;
		cover.showFrame = true;
		cover.invalidate();
		// Animates once from the view's animStartValue down to zero, with both listeners attached
		// before it starts.
		cover.fadeAnimator = ValueAnimator.ofFloat(cover.animStartValue, 0.0F);
		cover.fadeAnimator.setDuration(300L);
		cover.fadeAnimator.setRepeatCount(0);
		cover.fadeAnimator.addUpdateListener(new CoverColorfulView$1(cover));
		cover.fadeAnimator.addListener(new CoverColorfulView$2(cover));
		cover.fadeAnimator.start();
	}
}
