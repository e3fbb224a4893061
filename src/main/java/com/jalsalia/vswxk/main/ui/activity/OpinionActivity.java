/*
 * Collects free-text feedback, shows how many of the 200 characters remain while the user types,
 * and submits the text when the button is tapped. submitOpinion rejects blank text and a missing
 * connection with a toast before any request is made. Otherwise it shows a progress dialog and
 * sends the text through MainController, and each callback dismisses the dialog before showing a
 * toast. Only success closes the screen; the failure paths leave the typed text in place so the
 * user can retry.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.R;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 功能描述：意见反馈页面
 */

public class OpinionActivity extends BaseCommonActivity implements View.OnClickListener {


    private EditText mContentEt;
    private Button mSubmitBtn;
    private TextView mPointTv;
    /**
     * Used only for the remaining-count label, both for its initial value and in the text watcher.
     */
    private final int WORDS_MAX = 200;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_submit_opinion_layout;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mContentEt = (EditText) findViewById(R.id.et_content);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mPointTv = (TextView) findViewById(R.id.tv_point);
        // The label starts at the full 200 because no text change has fired yet.
        mPointTv.setText(String.format(getString(R.string.opinion_words_remaining), WORDS_MAX));
        mSubmitBtn.setOnClickListener(this);
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining is the limit minus the current length in chars, so 15 typed characters
                // show 185; a null Editable counts as zero.
                int wordNow = s != null ? s.length() : 0;
                mPointTv.setText(String.format(getString(R.string.opinion_words_remaining),
                        WORDS_MAX - wordNow));
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            Editable editable = mContentEt.getEditableText();
            // A missing Editable gives null content, which is passed on unchanged to
            // submitOpinion.
            String content = editable != null ? editable.toString() : null;
            submitOpinion(content);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page-entry tracking is skipped when the activity count reported by CpFrontBack is
        // exactly 1.
        int count = CpFrontBack.getActivityCount();
        if(count == 1){
            return;
        }
        CpPage.enter(new CpPage("page_weixiangke_feedback"));
    }

    public void submitOpinion(String content) {
        // Whitespace-only text, such as three spaces, passes the first check but fails the trim
        // check, so it is rejected without a request; any text that is sent is the untrimmed
        // original.
        if (AndroidUtils.isEmptyValue(content) || content.trim().isEmpty()) {
            ToastUtils.showLongToastResId(R.string.opinion_content_empty);

        } else {
            // No network shows the no-network toast and makes no request, so no dialog is left open.
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.showLongToastResId(R.string.network_unavailable);
            } else {
                // The dialog is shown on mActivity, and each of the three callbacks dismisses it
                // before doing anything else.
                ProgressDialogHelper.showDialog(mActivity);
                MainController.submitFeedbackMsg(content, new BaseApiCallback() {
                    @Override
                    public void onSuccess(Object successModel) {
                        super.onSuccess(successModel);
                        ProgressDialogHelper.dismissDialog();
                        ToastUtils.showLongToastResId(R.string.opinion_submit_success);
                        // The success toast is shown before the screen finishes, so it stays
                        // visible over whatever screen comes next.
                        mActivity.finish();
                    }

                    @Override
                    public void onFailed(VipAPIStatus vipAPIError) {
                        ProgressDialogHelper.dismissDialog();
                        // The server's message is preferred, and an empty one falls back to the
                        // generic failure string.
                        String msg = vipAPIError.getMessage();
                        if (!AndroidUtils.isEmptyValue(msg)) {
                            ToastUtils.showLongToast(msg);
                        } else {
                            ToastUtils.showLongToastResId(R.string.opinion_submit_failed);
                        }

                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus vipAPIError) {
                        ProgressDialogHelper.dismissDialog();
                        // The -101 type takes precedence over the message, so that error always
                        // shows the network string even when the server text is present.
                        String msg = vipAPIError.getMessage();
                        // -101: network error
                        if (vipAPIError.getErrType() == -101) {
                            ToastUtils.showLongToastResId(R.string.network_error);
                        } else if (!AndroidUtils.isEmptyValue(msg)) {
                            ToastUtils.showLongToast(msg);
                        } else {
                            ToastUtils.showLongToastResId(R.string.opinion_submit_failed);
                        }
                    }
                });

            }
        }
    }
}
