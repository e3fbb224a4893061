/*
 * Follows the same recording flow as the first pass, but it is gated by the second-pass flags and
 * starts the second video recorder.
 */
package com.megvii.meglive_sdk.detect.color;

import com.megvii.meglive_sdk.media.muxer.VideoMuxer;
import com.megvii.meglive_sdk.util.LogUtil;
import com.megvii.meglive_sdk.util.YuvUtil;

final class RecordSecondaryFrameTask implements Runnable {

	final FmpColorfulActivity owner;
	final byte[] data;

	RecordSecondaryFrameTask(FmpColorfulActivity owner, byte[] data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void run() {
		if (!owner.secondRecordEnabled) {
			return;
		}
		if (!FmpColorfulActivity.isMediaRecorderMode()) {
			if (!owner.secondRecordStarted) {
				LogUtil.debug("test", "mIMediaMuxer init...");
				// Writes into the activity's shared mediaMuxer and recordStartTime fields,
				// replacing whatever the first pass stored there.
				owner.mediaMuxer = new VideoMuxer(owner);
				owner.mediaMuxer.start();
				owner.recordStartTime = System.currentTimeMillis();
			}
			owner.mediaMuxer.writeFrame(YuvUtil.rotate(data, owner.cameraInfo.previewWidth, owner.cameraInfo.previewHeight, 360 - owner.cameraInfo.cameraAngle));
			// Set only after the write, so in muxer mode only the first frame creates and starts a
			// muxer.
			owner.secondRecordStarted = true;
		} else if (!owner.secondRecordStarted) {
			owner.secondRecordStarted = owner.startSecondVideoRecorder();
		}
	}
}
