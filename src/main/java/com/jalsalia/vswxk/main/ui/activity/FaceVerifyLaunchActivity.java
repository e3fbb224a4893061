/*
 * A consent screen that starts a face-verification flow. The user must tick the agreement box
 * before the next button proceeds. The screen then makes sure camera permission is granted and
 * asks FaceVerifyPresenter2 for the verification URL while a progress dialog shows. Outcomes
 * arrive either through onActivityResult with FaceVerifyRequestCode or through onNewIntent
 * carrying FACE_VERIFY_SUCCESS; in both cases the screen finishes and rebroadcasts the result.
 * initView must run before initData fills the views, and the presenter created in initData must
 * exist before onResume calls it.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.broadcast.BroadcastActions;
import app.config.PermissionConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.ui.presenter.FaceVerifyPresenter2;

import broadcast.LocalBroadcastHelper;

@SuppressLint("CustomSplashScreen")
public class FaceVerifyLaunchActivity extends BaseCommonActivity implements FaceVerifyPresenter2.HostContext {
    private TextView faceVerifyAgreementTv;
    private TextView faceVerify2ndAgreeDescTv;
    private View selectedBtn;
    private Button nextOneBtn;
    private TitleBarView titleBarView;
    private FaceVerifyPresenter2 presenter;

    /**
     * The request code matched in onActivityResult; results under any other code are ignored here.
     */
    public static final int FaceVerifyRequestCode = 8; //请求码

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == ResourceIds2.btnFaceVerifyNext1) {
                // The checkbox's selected state is the consent flag; without it the button only
                // shows a toast.
                if (selectedBtn.isSelected()) {
                    EventTracker.logActivity("active_weixiangke_authorization_next");
                    startRequestFaceVerifyPermission();
                } else {
                    ToastUtils.showLongToast("请勾选并阅读页面协议");
                }
            } else if (viewId == ResourceIds2.faceVerifySelectedBtn) {
                // Each tap flips the checkbox and copies its state onto the next button, so both
                // are selected or both are unselected. The event is logged only when the box
                // becomes ticked.
                selectedBtn.setSelected(!selectedBtn.isSelected());
                nextOneBtn.setSelected(selectedBtn.isSelected());
                if (selectedBtn.isSelected()) {
                    EventTracker.logActivity("active_weixiangke_authorization_check_protocol");
                }
            }
        }
    };


    private void requestFaceVerifyParam() {
        ProgressDialogHelper.showDialog(this);
        presenter.requestFaceVerifyUrl();
    }

    private void startRequestFaceVerifyPermission() {
        // When camera permission is still missing, this registers a handler whose pass callback
        // calls the method again. On that second call the check finds nothing missing and falls
        // through to requestFaceVerifyParam. The dialog's left and right buttons do nothing here.
        if (needCheckPermission(PermissionConfig.cameraPermissions)) {
            setRequestPermissionArray(PermissionConfig.cameraPermissions);
            setIPermissionDialogHandle(new PermissionHandle() {
                @Override
                public void onPermissionPass() {
                    startRequestFaceVerifyPermission();
                }

                @Override
                public void onPermissionLeftClick(View view) {

                }

                @Override
                public void onPermissionRightClick(View view) {

                }
            });
            startValidatePermission();
        } else {
            requestFaceVerifyParam();
        }
    }

    @Override
    public Context getContext() {
        return FaceVerifyLaunchActivity.this;
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_face_verify_launch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new FaceVerifyPresenter2(this);
        presenter.parseIntent(getIntent());
        faceVerifyAgreementTv.setText(presenter.buildAgreementDesc());
        // The transparent highlight keeps tapped links in the agreement text from showing a
        // coloured background. LinkMovementMethod is what makes its clickable spans respond to
        // taps.
        faceVerifyAgreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        faceVerifyAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        faceVerify2ndAgreeDescTv.setText(presenter.getDescFromIntent(getIntent()));
        titleBarView.setTitle("");
    }

    @Override
    protected void initListener() {
        nextOneBtn.setOnClickListener(clickListener);
        selectedBtn.setOnClickListener(clickListener);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        faceVerify2ndAgreeDescTv = findViewById(ResourceIds2.faceVerify2ndAgreeDescTv);
        selectedBtn = findViewById(ResourceIds2.faceVerifySelectedBtn);
        faceVerifyAgreementTv = findViewById(ResourceIds2.faceVerifyAgreementTv);
        nextOneBtn = findViewById(ResourceIds2.btnFaceVerifyNext1);
        titleBarView = findViewById(ResourceIds2.faceVerifyTitleBar);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FaceVerifyRequestCode) {
            // Finishes, then forwards the event type and result JSON as a global broadcast limited
            // to this app's package. A null result intent is ignored.
            if (resultCode == FaceVerifyActivity.FACE_VERIFY_H5_RESULT_CODE && intent != null) {
                finish();
                Intent broadcastIntent = new Intent(BroadcastActions.faceVerifyH5SuccessAction);
                broadcastIntent.putExtra("key_event_type", intent.getStringExtra("key_event_type"));
                broadcastIntent.putExtra("key_result_json", intent.getStringExtra("key_result_json"));
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without FACE_VERIFY_SUCCESS set to true is ignored. Unlike
        // onActivityResult, this path goes through LocalBroadcastHelper.sendLocal and carries only
        // the success flag.
        if (intent.getBooleanExtra("FACE_VERIFY_SUCCESS", false)) {
            finish();
            Intent broadcastIntent = new Intent(BroadcastActions.faceVerifySuccessAction);
            broadcastIntent.putExtra("FACE_VERIFY_SUCCESS", true);
            LocalBroadcastHelper.sendLocal(broadcastIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the verification page.
        presenter.onPageEnter();
    }
}
