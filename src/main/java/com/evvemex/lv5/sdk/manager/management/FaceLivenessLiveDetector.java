/*
 * Facade over the FaceLivenessManager singleton and the DetectSession stored in its uploader
 * field. init forwards the config and callbacks, and setFaceliveDetectLisener registers the
 * listener; startDetect does nothing until that listener is set. startDetect binds the preview
 * texture, recreates the video recorder when needed and starts frame processing. pauseDetect stops
 * the preview and processing. stopDetect also stops recording, may report a delta without video,
 * and then sends the final result. getSDKLog and getLivenessFiles read the log and the liveness
 * files.
 */
package com.evvemex.lv5.sdk.manager.management;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Base64;

import com.evvemex.liveness.CameraHost;
import com.evvemex.liveness.CameraPreviewTask;
import com.evvemex.liveness.CameraState;
import com.evvemex.liveness.DataSyncCallbackAdapter;
import com.evvemex.liveness.DataSyncConfig;
import com.evvemex.liveness.DeltaKeys;
import com.evvemex.liveness.DetectSession;
import com.evvemex.liveness.DetectStopReason;
import com.evvemex.liveness.EventReporter;
import com.evvemex.liveness.FaceCamera;
import com.evvemex.liveness.FaceLivenessManager;
import com.evvemex.liveness.FrameProcessor;
import com.evvemex.liveness.FrameRecordMode;
import com.evvemex.liveness.LivenessConfigFactory;
import com.evvemex.liveness.SdkLogger;
import com.evvemex.liveness.VideoRecorder;
import com.evvemex.liveness.VideoRecordingTask;
import com.evvemex.lv5.lib.jni.FaceDelta;
import com.evvemex.lv5.sdk.manager.bean.FaceLivenessFileResult;
import com.evvemex.lv5.sdk.manager.bean.FaceLivenessStopDetectType;
import com.evvemex.lv5.sdk.manager.config.BaseFaceLivenessConfig;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDataSyncCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDetectListener;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessInitFailedCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessInitSuccessCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessRequestConfigCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 人脸动作活体检测的入口类
 */
public class FaceLivenessLiveDetector {

    /**
     * Private so the single instance comes from InstanceHolder.
     */
    private FaceLivenessLiveDetector() {

    }

    public static FaceLivenessLiveDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class lazily and only once, which gives a thread-safe
     * singleton without explicit locking.
     */
    public final static class InstanceHolder {
        public final static FaceLivenessLiveDetector INSTANCE = new FaceLivenessLiveDetector();
    }

    /**
     * 获取日志
     *
     * @return String sdk日志
     */
    public String getSDKLog() {
        FaceLivenessManager manager = FaceLivenessManager.SingletonHolder.instance;
        String log = SdkLogger.log;
        if (!TextUtils.isEmpty(log)) {
            Context context = manager.context;
            // The log is returned as plain text only when a context is known and the local config
            // enables plainLog.
            if (context != null && LivenessConfigFactory.getLocalConfig(context).plainLog) {
                return log;
            }
            // Otherwise the log bytes are encoded with FaceDelta under the log key and returned as
            // Base64. An empty log, or an encoding that is null or empty, yields the empty string.
            byte[] encoded = FaceDelta.encodeDelta(DeltaKeys.LOG_KEY, log.getBytes());
            if (encoded != null && encoded.length != 0) {
                return Base64.encodeToString(encoded, 2);
            }
        }
        return "";
    }

    /**
     * 获取SDK版本
     *
     * @return String
     */
    public String getVersion() {
        return "FaceLiveStill 5.8.9A";
    }

    /**
     * 获取BuildInfo信息
     *
     * @return String
     */
    public String getBuildInfo() {
        return "1f349c5f9672a18a44ff7b40f9ccb3d47de2c36c,293,20250904163408";
    }

    public void init(Context context, BaseFaceLivenessConfig config, FaceLivenessInitSuccessCallback successCallback, FaceLivenessInitFailedCallback failedCallback) {
        // This overload passes null as the request-config callback.
        FaceLivenessManager.SingletonHolder.instance.init(context, config, successCallback, failedCallback, null);
    }

    public void init(Context context, BaseFaceLivenessConfig config, FaceLivenessInitSuccessCallback successCallback, FaceLivenessInitFailedCallback failedCallback, FaceLivenessRequestConfigCallback requestConfigCallback) {
        FaceLivenessManager.SingletonHolder.instance.init(context, config, successCallback, failedCallback, requestConfigCallback);
    }

    public void setFaceliveDetectLisener(FaceLivenessDetectListener livenessDetectListener) {
        FaceLivenessManager manager = FaceLivenessManager.SingletonHolder.instance;
        // The listener is written under the manager's lock.
        synchronized (manager) {
            Thread.currentThread().getName();
            manager.detectListener = livenessDetectListener;
        }
    }

    public void startDetect(SurfaceTexture textureView) {
        FaceLivenessManager manager = FaceLivenessManager.SingletonHolder.instance;
        // Without a registered listener the call is ignored. A null texture ends the run with
        // FACE_INIT_FAIL and an empty file map instead of starting the camera.
        if (manager.detectListener != null) {
            if (textureView == null) {
                manager.notifyResult(DetectStopReason.FACE_INIT_FAIL, null, null, new HashMap<String, byte[]>());
            } else {
                DetectSession session = manager.uploader;
                session.surfaceTexture = textureView;
                session.contextRef = new WeakReference<>(manager.getContext());
                // The session is registered as the preview listener before the texture is attached
                // to the camera.
                session.cameraHost.camera.setPreviewListener(session);
                CameraHost cameraHost = session.cameraHost;
                SurfaceTexture surfaceTexture = session.surfaceTexture;
                cameraHost.camera.setPreviewTexture(surfaceTexture);
                // 需要录制视频时重新创建录制器
                if (session.recordType == 2) {
                    try {
                        session.recorderLock.lock();
                        if (session.videoRecorder != null) {
                            session.releaseRecorder();
                        }
                        VideoRecorder recorder = new VideoRecorder(session.videoDir, session.detectId + "md2");
                        session.videoRecorder = recorder;
                        recorder.recordMode = FrameRecordMode.AllFrames;
                        if (session.recordFrames) {
                            new VideoRecordingTask(recorder, session.new RecorderFrameCallback(), session.previewWidth, session.previewHeight);
                        }
                        session.videoRecorder.prepare();
                        session.videoRecorder.start();
                    } catch (IOException e) {
                    } finally {
                        session.recorderLock.unlock();
                    }
                }
                DetectSession startSession = manager.uploader;
                try {
                    // On a restart (startCount above zero) the previous detection state is reset
                    // first; the first call skips the reset. startTime then marks the start of
                    // this attempt.
                    if (startSession.startCount > 0) {
                        startSession.resetDetect();
                    }
                    startSession.startCount++;
                    System.currentTimeMillis();
                    startSession.startTime = System.currentTimeMillis();
                    startSession.cameraHost.camera.setFrameListener(startSession);
                    // The rotation comes from the camera host and is also stored in the shared
                    // CameraState. For a mirrored camera 180 is subtracted, so 270 becomes 90 and
                    // 90 becomes -90.
                    startSession.rotation = CameraState.rotation = startSession.cameraHost.getCameraRotation();
                    if (startSession.cameraHost.mirrored) {
                        startSession.rotation -= 180;
                    }
                    // The processor is prepared under processLock. For A_CAMERA, a
                    // CameraPreviewTask carrying the camera handle and rotation is posted to the
                    // processor's handler. Other camera types run a FrameThread, which is created
                    // once per session, kept, marked as running and started.
                    synchronized (startSession.processLock) {
                        startSession.frameProcessor.prepare();
                        if (startSession.cameraHost.camera.getCameraType() == FaceCamera.CameraType.A_CAMERA) {
                            startSession.usingCameraCallback = true;
                            FrameProcessor processor = startSession.frameProcessor;
                            long cameraHandle = startSession.cameraHost.camera.getCameraHandle();
                            int rotation = startSession.rotation;
                            processor.handler.post(new CameraPreviewTask(processor, cameraHandle, rotation, startSession));
                        } else {
                            if (startSession.frameThread == null) {
                                startSession.frameThread = startSession.new FrameThread();
                            }
                            startSession.frameProcessor.start();
                            DetectSession.FrameThread frameThread = startSession.frameThread;
                            frameThread.running = true;
                            frameThread.start();
                        }
                    }
                } catch (Throwable e) {
                    // Errors during startup are only printed, and no result is sent to the
                    // listener here.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 暂停检测
     */
    public void pauseDetect() {
        // Errors from stopping the preview are swallowed so that stopProcessing still runs. Unlike
        // stopDetect, this leaves recording running and sends no result.
        FaceLivenessManager manager = FaceLivenessManager.SingletonHolder.instance;
        DetectSession session = manager.uploader;
        try {
            CameraHost cameraHost = session.cameraHost;
            if (cameraHost != null) {
                cameraHost.camera.stopPreview();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.uploader.stopProcessing();
    }

    /**
     * 中断当前检测
     */
    public void stopDetect(FaceLivenessStopDetectType type) {
        FaceLivenessManager manager = FaceLivenessManager.SingletonHolder.instance;
        DetectSession session = manager.uploader;
        // Processing and recording are stopped before any report or result is sent.
        session.stopProcessing();
        session.stopRecording();
        // The stop type is mapped to a reason. Any type not matched below, including null, stays
        // USER_CANCEL, and TYPE_HALF_EXPAND maps to CAMERA_NOT_SUPPORT.
        DetectStopReason reason = DetectStopReason.USER_CANCEL;
        if (type == FaceLivenessStopDetectType.TYPE_GO_TO_BACKGROUND) {
            reason = DetectStopReason.GO_TO_BACKGROUND;
        } else if (type == FaceLivenessStopDetectType.TYPE_NO_AUDIO_RECORD_PERMISSION) {
            reason = DetectStopReason.NO_AUDIO_RECORD_PERMISSION;
        } else if (type == FaceLivenessStopDetectType.TYPE_SCREEN_RECORD_AUTHORIZATION_FAIL) {
            reason = DetectStopReason.SCRN_AUTHORIZATION_FAIL;
        } else if (type == FaceLivenessStopDetectType.TYPE_NOT_SUPPORT_SCREEN_RECORD) {
            reason = DetectStopReason.MOBILE_PHONE_NOT_SUPPORT_SCRN;
        } else if (type == FaceLivenessStopDetectType.DEVICE_NOT_SUPPORT) {
            reason = DetectStopReason.DEVICE_NOT_SUPPORT;
        } else if (type == FaceLivenessStopDetectType.TYPE_HALF_EXPAND) {
            reason = DetectStopReason.CAMERA_NOT_SUPPORT;
        }
        // 检测未完成时上报不含视频的数据
        if (!session.completed && session.serverConfig.reportOnCancel == 1 && session.syncConfig.mode != 3) {
            // The report is sent only when the run has not completed, the server config sets
            // reportOnCancel to 1, and the sync mode is not 3. It is an event of type 4 with code
            // 3003, packed with the completion flag and the current log into a delta that has an
            // empty video part.
            String event = EventReporter.buildEvent(4, 3003, null, null, 0, 0.0F, null, 0, null);
            String log = SdkLogger.getLog();
            byte[] deltaWithoutVideo = FaceDelta.getDeltaWithoutVideo(session.completed, log, event, "");
            DataSyncConfig syncConfig = session.syncConfig;
            // In mode 5 the delta is Base64-encoded and handed to the caller's sync callback with
            // the detectId and kind 2, and nothing is sent if no callback is set. In any other
            // mode the raw bytes are uploaded to syncConfig.target.
            if (syncConfig.mode == 5) {
                if (session.dataSyncCallback != null) {
                    String data = Base64.encodeToString(deltaWithoutVideo, 0);
                    session.dataSyncCallback.performDataSync(session.detectId, 2, data, new DataSyncCallbackAdapter(session));
                }
            } else {
                session.uploadDelta(syncConfig.target, 2, deltaWithoutVideo, 4);
            }
        }
        // The result is always sent, with the mapped reason and an empty byte array, whether or
        // not a report was made.
        manager.notifyResult(reason, null, "".getBytes(), null);
    }

    /**
     * 设置数据同步回调
     */
    public void setDataSyncCallback(FaceLivenessDataSyncCallback dataSyncCallback) {
        // Stored on the manager singleton, replacing any earlier callback.
        FaceLivenessManager.SingletonHolder.instance.dataSyncCallback = dataSyncCallback;
    }

    /**
     * 获取活体文件
     * @param path  活体文件路径
     * @return FaceLivenessFileResult
     */
    public FaceLivenessFileResult getLivenessFiles(String path, String actions) {
        FaceLivenessFileResult result;
        // The path is checked first, so an empty path gives 2100 even when actions is also empty.
        // An empty actions string gives 2000, and a path that does not exist also gives 2100. Only
        // an existing file reaches collectLivenessFiles.
        if (TextUtils.isEmpty(path)) {
            result = new FaceLivenessFileResult(2100);
        } else if (TextUtils.isEmpty(actions)) {
            result = new FaceLivenessFileResult(2000);
        } else {
            File file = new File(path);
            result = file.exists() ? LivenessConfigFactory.collectLivenessFiles(file, actions) : new FaceLivenessFileResult(2100);
        }
        return result;
    }

}
