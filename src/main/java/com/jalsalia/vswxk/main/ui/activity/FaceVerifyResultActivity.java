/*
 * Shows the outcome of a face verification, starting in a checking state.
 * FaceVerifyResultPresenter polls for the result and drives the screen through the ResultView
 * callbacks validateChecking, validateFail and validateSuccess. A failure broadcast can also
 * switch the screen to the failed state. The single button stays hidden until a final state shows
 * it, and its action then depends on presenter.isSuccess().
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.broadcast.BroadcastActions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.ui.presenter.FaceVerifyResultPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceVerifyResultActivity extends BaseCommonActivity implements FaceVerifyResultPresenter.ResultView {
    private LottieAnimationView validateStatusIv;
    private TextView validateStatusTv;
    private TextView validateStatusTipsTv;
    private Button submitApplyBtn;
    private FaceVerifyResultPresenter presenter;

    /**
     * Acts only while the result button is visible, so taps before a final state do nothing.
     * isSuccess picks the path: success navigates onward, and anything else retries.
     */
    private final OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int viewId = v.getId();
            if (viewId == ResourceIds2.face_verify_result_btn) {
                if (submitApplyBtn != null && submitApplyBtn.getVisibility() == View.VISIBLE) {
                    if (presenter.isSuccess()) {
                        // 成功
                        presenter.navigateToSuccess();
                    } else {
                        // 重试
                        presenter.onRetryClick();
                    }
                }
            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_face_verify_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new FaceVerifyResultPresenter(this);
        // Polling starts here. The views it updates come from initView, which must have run first.
        presenter.startPolling();
    }

    @Override
    protected void initListener() {
        submitApplyBtn.setOnClickListener(clickListener);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(ResourceIds2.face_verify_result_title);
        validateStatusIv = findViewById(ResourceIds2.face_verify_result_status_iv);
        validateStatusTv = findViewById(ResourceIds2.face_verify_result_status_tv);
        validateStatusTipsTv = findViewById(ResourceIds2.face_verify_result_status_tips_tv);
        submitApplyBtn = findViewById(ResourceIds2.face_verify_result_btn);
        titleBarView.setTitle("身份验证");
        // Only the status text shows at first; the tips and the button appear once validateFail or
        // validateSuccess runs.
        validateStatusTipsTv.setVisibility(View.GONE);
        submitApplyBtn.setVisibility(View.GONE);
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps whatever actions the base class registers, tolerating a null or empty array, and
        // adds the failure action. For example, two base actions give a three-element array.
        String[] broadcastArr = super.provideBroadcastActions();
        List<String> newBroadcastArr = new ArrayList<>();
        if (null != broadcastArr && broadcastArr.length > 0) {
            Collections.addAll(newBroadcastArr, broadcastArr);
        }
        newBroadcastArr.add(BroadcastActions.faceVerifyFailedAction);
        return newBroadcastArr.toArray(new String[newBroadcastArr.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // A failure broadcast takes the same path as a failure reported by the presenter. The
        // reason extra is used as both the toast and the tip text.
        if (action.equals(BroadcastActions.faceVerifyFailedAction)) {
            String reason = intent.getStringExtra("key_face_verify_failed_reason");
            validateFail(reason);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPageEnter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void validateChecking() {
        // Returns to the waiting state and hides the button, so it cannot be tapped again while
        // checking.
        validateStatusTv.setText("核验中");
        validateStatusTipsTv.setVisibility(View.GONE);
        submitApplyBtn.setVisibility(View.GONE);
    }

    @Override
    public void validateFail(String reason) {
        ToastUtils.showLongToast(reason);
        validateStatusIv.setImageDrawable(getResources().getDrawable(ResourceIds.face_verify_result_fail));
        validateStatusTv.setText("核验失败");
        validateStatusTipsTv.setVisibility(View.VISIBLE);
        validateStatusTipsTv.setText(reason);
        submitApplyBtn.setVisibility(View.VISIBLE);
        // The button label matches the path onMultiClick takes: "重试" here leads to onRetryClick.
        submitApplyBtn.setText("重试");
    }

    @Override
    public void validateSuccess() {
        validateStatusIv.setImageDrawable(getResources().getDrawable(ResourceIds.face_verify_result_success));
        validateStatusTv.setText("核验成功");
        validateStatusTipsTv.setVisibility(View.VISIBLE);
        validateStatusTipsTv.setText("恭喜你,完成了身份验证");
        submitApplyBtn.setVisibility(View.VISIBLE);
        // "好的" marks the success path, where the same button calls navigateToSuccess.
        submitApplyBtn.setText("好的");
    }
}
