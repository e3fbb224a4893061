/*
 * Entry point for the private-mode action liveness flow. startDetect checks the caller's context
 * and config, then stores the listener, context and config on the shared FaceLiveCore singleton
 * and copies the UI options onto it. It then either launches LoadingActivity, passing the config
 * and callback through static fields, or builds a liveness config and initialises
 * FaceLivenessLiveDetector directly. Bad input is reported through the core's notifyFailure with
 * code 1002. getSDKLog and getLivenessFiles delegate to the detector and the core.
 */
package com.evvemex.lv5.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvemex.liveness.AudioTimeCalculator;
import com.evvemex.liveness.DetectRunningState;
import com.evvemex.liveness.ExitPopupConfig;
import com.evvemex.liveness.FaceLiveCore;
import com.evvemex.liveness.FileCleaner;
import com.evvemex.liveness.InitFailedCallbackAdapter;
import com.evvemex.liveness.InitSuccessCallbackAdapter;
import com.evvemex.liveness.LivenessConfigFactory;
import com.evvemex.liveness.RequestConfigCallbackAdapter;
import com.evvemex.lv5.sdk.listener.FaceliveGetConfigCallback;
import com.evvemex.lv5.sdk.loading.LoadingActivity;
import com.evvemex.lv5.sdk.manager.config.BaseFaceLivenessConfig;
import com.evvemex.lv5.sdk.manager.management.FaceLivenessLiveDetector;
import com.evvemex.lv5.sdk.result.FaceLiveLivenessFileResult;

/**
 * 人脸动作活体检测的入口类
 */

@SuppressWarnings("WeakerAccess")
public class FaceLivePrivateManager extends FaceLiveUnifyManager {

    /**
     * Private so the only instance is the one created by InstanceHolder.
     */
    private FaceLivePrivateManager() {

    }

    public static FaceLivePrivateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class on first access, so the singleton is created lazily
     * and only once, even under concurrent calls.
     */
    public final static class InstanceHolder {
        public final static FaceLivePrivateManager INSTANCE = new FaceLivePrivateManager();
    }

    /**
     * Shared core holding the listener, context and configs of the current run; startDetect writes
     * to it and the other methods read from it.
     */
    private static FaceLiveCore mManager = FaceLiveCore.FaceLiveCoreHolder.INSTANCE;

    /**
     * Nothing at all happens when listener is null, because every outcome of this method,
     * including input errors, is reported through it.
     */
    public void startDetect(Context context, FaceLiveDetectPrivateConfig detectConfig, FaceliveGetConfigCallback callback, FaceLiveDetectPrivateListener listener) {
        FaceLiveCore manager = mManager;
        if (listener != null) {
            String error;
            if (context == null) {
                // The listener is set before notifyFailure runs so that the Context error reaches
                // this caller.
                manager.listener = listener;
                error = String.format("ILLEGAL_PARAMETER:{%s}", "Context");
            } else {
                // 同一时间只允许一次检测
                synchronized (manager) {
                    // A second call while a run is active returns silently, without replacing the
                    // listener or reporting anything. The check and the set happen under the
                    // core's lock, so two concurrent calls cannot both pass.
                    if (DetectRunningState.running) {
                        return;
                    }
                    DetectRunningState.running = true;
                }
                manager.listener = listener;
                manager.context = context;
                if (detectConfig != null) {
                    ExitPopupConfig.getInstance().showExitPopup = detectConfig.isShowExitPopup();
                    manager.detectConfig = detectConfig;
                    if (!TextUtils.isEmpty(detectConfig.getPackageName())) {
                        // The package name is stored under the key app_package_name only when it
                        // is non-empty.
                        FileCleaner.put(manager.context, "app_package_name", manager.detectConfig.getPackageName());
                    }
                    manager.uiConfig.setLanguage(manager.detectConfig.getLanguage());
                    manager.uiConfig.setMediaSourcePath(manager.detectConfig.getMediaResourcePath());
                    manager.uiConfig.setHiddenActionTime(manager.detectConfig.isHiddenActionTime());
                    manager.uiConfig.setFontFollow(manager.detectConfig.isFontFollow());
                    manager.uiConfig.setDistanceTipsDown(manager.detectConfig.isDistanceTipsDown());
                    // When the loading page is enabled, the config, the callback and the
                    // private-mode flag are handed to LoadingActivity through static fields before
                    // startActivity. This method then returns without initialising the detector
                    // itself.
                    if (manager.detectConfig.isEnterLoadingPage()) {
                        Context startContext = manager.context;
                        FaceLiveDetectPrivateConfig loadingConfig = manager.detectConfig;
                        Intent intent = new Intent(startContext, LoadingActivity.class);
                        intent.addFlags(268435456);
                        LoadingActivity.detectConfig = loadingConfig;
                        LoadingActivity.getConfigCallback = callback;
                        LoadingActivity.privateMode = true;
                        startContext.startActivity(intent);
                        return;
                    }
                    BaseFaceLivenessConfig config = LivenessConfigFactory.createConfig(manager.detectConfig);
                    // The audio time is derived from the media resource path and set on the config
                    // before init, so the detector receives it together with the config.
                    config.setAudioTime(AudioTimeCalculator.getAudioTime(manager.context, manager.detectConfig.getMediaResourcePath()));
                    // Init outcomes are routed back to the core through adapters. A request-config
                    // adapter is created only when a callback was supplied; otherwise null is
                    // passed.
                    FaceLivenessLiveDetector.getInstance()
                            .init(manager.context, config, new InitSuccessCallbackAdapter(manager), new InitFailedCallbackAdapter(manager),
                            callback == null ? null : new RequestConfigCallbackAdapter(manager, callback));
                    return;
                }
                // Reached only when the context is non-null but detectConfig is null, after the
                // running flag has already been set to true.
                error = String.format("ILLEGAL_PARAMETER:{%s}", "FaceLiveDetectPrivateConfig");
            }
            // For example, a null context yields code 1002 with the message
            // ILLEGAL_PARAMETER:{Context}.
            manager.notifyFailure(1002, error);
        }
    }

    public String getSDKLog() {
        return FaceLivenessLiveDetector.getInstance().getSDKLog();
    }

    /**
     * 获取活体文件
     *
     * @return FaceLiveLivenessFileResult
     */
    public FaceLiveLivenessFileResult getLivenessFiles(String detectId, String actions) {
        // Delegates to the core with the caller's detectId and actions unchanged.
        return mManager.getLivenessFiles(detectId, actions);
    }
}
