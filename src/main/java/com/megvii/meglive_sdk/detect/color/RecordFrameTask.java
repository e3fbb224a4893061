/*
 * Per-frame hook for the first recording pass. When enabled, it either streams rotated preview
 * frames into a VideoMuxer or starts a separate video recorder one time.
 */
package com.megvii.meglive_sdk.detect.color;

import com.megvii.meglive_sdk.media.muxer.VideoMuxer;
import com.megvii.meglive_sdk.util.LogUtil;
import com.megvii.meglive_sdk.util.YuvUtil;

final class RecordFrameTask implements Runnable {

	final FmpColorfulActivity owner;
	final byte[] data;

	RecordFrameTask(FmpColorfulActivity owner, byte[] data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void run() {
		if (!owner.firstRecordEnabled) {
			return;
		}
		if (!FmpColorfulActivity.isMediaRecorderMode()) {
			if (!owner.firstRecordStarted) {
				LogUtil.debug("test", "mIMediaMuxer init...");
				owner.mediaMuxer = new VideoMuxer(owner);
				owner.mediaMuxer.start();
				owner.recordStartTime = System.currentTimeMillis();
			}
			// Rotating by 360 minus the camera angle undoes the sensor orientation; a camera angle
			// of 90 gives a rotation of 270.
			owner.mediaMuxer.writeFrame(YuvUtil.rotate(data, owner.cameraInfo.previewWidth, owner.cameraInfo.previewHeight, 360 - owner.cameraInfo.cameraAngle));
			owner.firstRecordStarted = true;
		} else if (!owner.firstRecordStarted) {
			// Storing the result means a recorder that fails to start is tried again on the next
			// frame.
			owner.firstRecordStarted = owner.startVideoRecorder();
		}
	}
}
