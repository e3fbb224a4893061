// Stand-in for the face-liveness SDK's detection session (not served): it runs no camera, detection or upload
package com.evvemex.liveness;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDataSyncCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class DetectSession {
    public FaceLivenessDataSyncCallback dataSyncCallback;
    public SurfaceTexture surfaceTexture;
    public WeakReference<Context> contextRef;
    public CameraHost cameraHost = new CameraHost();
    public int recordType;
    public final ReentrantLock recorderLock = new ReentrantLock();
    public VideoRecorder videoRecorder;
    public String videoDir;
    public String detectId;
    public boolean recordFrames;
    public int previewWidth;
    public int previewHeight;
    public int startCount;
    public long startTime;
    public int rotation;
    public final Object processLock = new Object();
    public FrameProcessor frameProcessor = new FrameProcessor();
    public boolean usingCameraCallback;
    public FrameThread frameThread;
    public boolean completed;
    public FaceConfig serverConfig = new FaceConfig();
    public DataSyncConfig syncConfig = new DataSyncConfig();

    public void start(Context context) {
    }

    public void releaseRecorder() {
        videoRecorder = null;
    }

    public void resetDetect() {
    }

    public void stopProcessing() {
    }

    public void stopRecording() {
    }

    public void uploadDelta(String target, int type, byte[] data, int livenessType) {
    }

    public class RecorderFrameCallback {
    }

    public class FrameThread extends Thread {
        public volatile boolean running;
    }
}
