/*
 * Polls the server for the face verification result and routes the outcome to a ResultView.
 * startPolling reads the polling interval and count from server config, then schedules a Timer
 * that queries at once and again every interval. The response callback stores resultCode and stops
 * the timer on a final success or failure. When the count runs out, a timeout failure is sent as a
 * local broadcast. navigateToSuccess and onRetryClick both return to the verification launcher
 * page, and only the success path adds a flag.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.content.Context;
import android.content.Intent;

import app.broadcast.BroadcastActions;
import broadcast.LocalBroadcastHelper;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.FaceVerifyManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.FaceVerifyResultEntity;
import com.jalsalia.vswxk.main.model.request.FaceVerifyResultParam;

import java.util.Timer;
import java.util.TimerTask;

public class FaceVerifyResultPresenter {

    private final ResultView view;
    /**
     * Last result code from the server, read by isSuccess; it stays 0 until the first response
     * arrives.
     */
    private int resultCode;

    public FaceVerifyResultPresenter(ResultView view) {
        this.view = view;
    }

    public interface ResultView {
        /**
         * 获取上下文
         */
        Context getContext();

        /**
         * 识别验证成功
         */
        void validateSuccess();

        /**
         * 识别验证失败
         */
        void validateFail(String reason);

        /**
         * 识别验证中
         */
        void validateChecking();
    }

    /**
     * 认证成功后跳转到人脸识别入口页
     */
    public void navigateToSuccess() {
        EventTracker.logActivity("active_weixiangke_result_withdraw");
        Context context = view.getContext();
        Intent main = MainController.startFaceVerifyLauncherActivity(context);
        // 人是否认证成功的标志
        main.putExtra("FACE_VERIFY_SUCCESS",true);
        JumpIntentController.pageJumpActor(main,context);
    }

    public boolean isSuccess(){
       return resultCode == 1;
    }

    /**
     * 开启轮询,检查人脸识别结果
     */
    public void startPolling() {
        int defaultInterval = 2; // 默认轮训间隔
        // Held in a one-element array so the TimerTask and the callback can change it while
        // remaining final.
        final int[] pollingCount = {3}; // 默认最多轮训 3次
        final int BACKEND_RETURN_PROCESSING = 2; // 认证处理中
        final int BACKEND_RETURN_FAIL = 0; // 认证失败,不可重试
        final int BACKEND_RETURN_SUCCESS = 1; // 认证成功
        try { // 获取后台配置的认证状态轮询间隔（时间或者次数）
            int interval = MainManager.getServerConfig().wxkAppGeneralCfgProps.faceVerifyQueryTimeInterval;
            // Timer 的周期必须为正数
            defaultInterval = interval <= 0 ? defaultInterval : interval;
            pollingCount[0] = MainManager.getServerConfig().wxkAppGeneralCfgProps.faceVerifyPollingCount;
            // Only a negative count resets to 3; a count of 0 is kept, so the first tick already
            // reports a timeout.
            pollingCount[0] = pollingCount[0] < 0 ? 3 : pollingCount[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Timer timer = new Timer();
        FaceVerifyResultParam param = new FaceVerifyResultParam();
        BaseApiCallback callback = new BaseApiCallback() {
            @Override
            public void onSuccess(Object response, int id, String message) {
                super.onSuccess(response, id, message);
                if (response instanceof FaceVerifyResultEntity) {
                    FaceVerifyResultEntity entity = (FaceVerifyResultEntity) response;
                    resultCode = entity.result;
                    // FAIL and SUCCESS cancel the timer, PROCESSING keeps it running for the next
                    // tick, and any other code is ignored.
                    if (resultCode == BACKEND_RETURN_FAIL) {
                        timer.cancel();
                        view.validateFail(entity.reason);
                    } else if (resultCode == BACKEND_RETURN_SUCCESS) {
                        timer.cancel();
                        view.validateSuccess();
                    } else if (resultCode == BACKEND_RETURN_PROCESSING) {
                        view.validateChecking();
                    }
                }
            }

            @Override
            public void onFailed(Object originalData, int responseCode, String message) {
                super.onFailed(originalData, responseCode, message);
                // Request failures report a failure to the view but do not cancel the timer, so
                // later ticks keep polling.
                view.validateFail("网络错误,请重试");
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                super.onNetWorkError(status);
                view.validateFail("网络错误,请重试");
            }
        };
        // The request id comes from FaceVerifyManager's init param, not from this screen's intent.
        param.bizRequestId = FaceVerifyManager.getInstance().getInitParam().getBizRequestId();
        // Runs first with zero delay and then every interval seconds, converted to milliseconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The count is checked before it is decremented. With 3 polls at 2 s, queries go
                // out at 0, 2 and 4 s, and the tick at 6 s cancels the timer and broadcasts the
                // timeout.
                if (pollingCount[0] > 0) {
                    // 后端返回的 code --> 0=认证失败;1=认证成功;2=认证处理中
                    MainManager.queryFaceVerifyResult(param, callback);
                } else {
                    timer.cancel();
                    // 轮询次数用完，按识别超时处理
                    Intent intent = new Intent(BroadcastActions.faceVerifyFailedAction);
                    intent.putExtra("key_face_verify_failed_reason", "识别超时,请重试");
                    LocalBroadcastHelper.sendLocal(intent);
                }
                pollingCount[0] = pollingCount[0] - 1;
            }

        }, 0, defaultInterval * 1000L);
    }

    /**
     * 点击「立即重新认证」
     */
    public void onRetryClick() {
        EventTracker.logActivity("active_weixiangke_result_retry");
        // 跳转到人脸识别入口页
        Context context = view.getContext();
        // A retry returns to the launcher without the success flag.
        JumpIntentController.pageJumpActor(MainController.startFaceVerifyLauncherActivity(context),context);
    }

    public void onPageEnter() {
        CpPage.enter(new CpPage("page_weixiangke_result"));
    }
}
