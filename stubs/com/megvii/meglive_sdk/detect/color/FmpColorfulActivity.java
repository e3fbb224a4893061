// Stand-in for the Megvii liveness SDK (not served): the colour-flash liveness activity; no check runs here, it only holds the state its helper tasks read and write.
package com.megvii.meglive_sdk.detect.color;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.megvii.meglive_sdk.media.muxer.VideoMuxer;
import com.megvii.meglive_sdk.util.ColorfulStage;
import com.megvii.meglive_sdk.view.color.CoverColorfulView;

public class FmpColorfulActivity extends Activity {
    /** The camera in use. */
    public static class CameraManager {
        boolean frontFacing = true;

        public boolean isFrontFacing() {
            return frontFacing;
        }
    }

    /** The preview size and orientation of the camera. */
    public static class CameraInfo {
        public int previewWidth;
        public int previewHeight;
        public int cameraAngle;
    }

    ImageView statusImageView;
    CoverColorfulView coverView;
    View overlayView;
    View indicatorView;
    View promptView;
    ValueAnimator animator;
    float maxCircleRadius;
    int colorIndex;
    int currentIndex;
    boolean nearFullRadius;
    int stageAnimationCount;
    final CameraManager cameraManager = new CameraManager();
    final CameraInfo cameraInfo = new CameraInfo();
    boolean firstRecordEnabled;
    boolean secondRecordEnabled;
    boolean firstRecordStarted;
    boolean secondRecordStarted;
    VideoMuxer mediaMuxer;
    long recordStartTime;
    private ColorfulStage stage;

    static boolean isMediaRecorderMode() {
        return false;
    }

    boolean startVideoRecorder() {
        return false;
    }

    boolean startSecondVideoRecorder() {
        return false;
    }

    void applyStage(ColorfulStage stage) {
        this.stage = stage;
    }

    void resetStageViews() {
    }

    void onFlashAnimationEnd() {
    }

    void onStagesFinished() {
        finish();
    }
}
