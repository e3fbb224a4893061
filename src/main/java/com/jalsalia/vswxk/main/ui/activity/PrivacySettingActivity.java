/*
 * Shows the privacy settings screen and passes each row's click to PrivacyPresenter, which reports
 * back through personalInfoExportCallback whether the personal-info export entry should be shown.
 * The presenter is created in initData, so the click handling and onResume depend on initData
 * having run first. A red dot follows the LiveData held by PrivacyPolicyNoticeManager; opening the
 * privacy policy hides the dot and sends a read request for the notice.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.res3.SessionUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.main.presenter.PrivacyPresenter;
import com.jalsalia.vswxk.main.ui.manager.PrivacyPolicyNoticeManager;

public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener, PrivacyPresenter.PrivacyView {
    private View systemPermissionView;
    private View recommendView;
    //隐私政策
    private View privacyAgreementView;
    /**
     * Red dot whose visibility follows the notice LiveData observed in
     * initPrivacyPolicyNoticeData.
     */
    private View moreSettingRedPointView;
    private View privacyAgreementLiteView;
    //个人信息导出
    private View personalInfoExportView;
    private PrivacyPresenter presenter;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityPrivacySetting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new PrivacyPresenter(this);
        // The export switch is checked here and again in every onResume, so the entry follows
        // later changes.
        presenter.refreshExportSwitch();
        initPrivacyPolicyNoticeData();
    }

    @Override
    protected void initListener() {
        systemPermissionView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        personalInfoExportView.setOnClickListener(this);
        privacyAgreementView.setOnClickListener(this);
        privacyAgreementLiteView.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        systemPermissionView = findViewById(ResourceIds2.systemPermissionView);
        recommendView = findViewById(ResourceIds2.recommendView);
        personalInfoExportView=findViewById(ResourceIds2.personalInfoExportView);
        privacyAgreementView = findViewById(ResourceIds2.privacyAgreementView);
        privacyAgreementLiteView = findViewById(ResourceIds2.privacyAgreementLiteView);
        moreSettingRedPointView = findViewById(ResourceIds2.moreSettingRedPoint);
        privacyAgreementLiteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Rows are dispatched by view id; each action is carried out by the presenter.
        if (id == ResourceIds2.systemPermissionView) {
            presenter.openSystemPermission();
        } else if (id == ResourceIds2.recommendView) {
            presenter.openRecommendSetting();
        } else if (id == ResourceIds2.privacyAgreementView) {
            presenter.openPrivacyPolicy();
            // Hides the dot at once and reports the notice as read, so it does not come back when
            // the screen reopens.
            PrivacyPolicyNoticeManager.INSTANCE.hideRedPoint();
            PrivacyPolicyNoticeManager.INSTANCE.requestReadMessage();
        } else if (id == ResourceIds2.personalInfoExportView) {
            // The export and lite-policy rows act only while visible, so a row hidden by the
            // callback ignores taps.
            if (personalInfoExportView != null
                    && personalInfoExportView.getVisibility() == View.VISIBLE) {
                presenter.openPersonalInfoDownload();
            }
        } else if (id == ResourceIds2.privacyAgreementLiteView) {
            if (privacyAgreementLiteView != null && privacyAgreementLiteView.getVisibility() == View.VISIBLE) {
                presenter.openPrivacyPolicyLite();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.trackPrivacyPage();
        // Checks the export switch again so the entry's visibility matches the current login state
        // when the user returns.
        presenter.refreshExportSwitch();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 开通此功能时才展示此入口
     */
    @Override
    public void personalInfoExportCallback(boolean isOpen) {
        // Returns early when the view has not been found yet.
        if (personalInfoExportView == null) {
            return;
        }
        // Visible only when the presenter reports the feature open and SessionUtils.isRemembered()
        // is true; in every other case the entry is GONE.
        if (isOpen && SessionUtils.isRemembered()) {
            personalInfoExportView.setVisibility(View.VISIBLE);
        } else {
            personalInfoExportView.setVisibility(View.GONE);
        }
    }

    /**
     * 监听隐私政策未读消息状态
     */
    private void initPrivacyPolicyNoticeData() {
        // Observed with this activity as lifecycle owner, so dot updates stop once the activity is
        // destroyed.
        PrivacyPolicyNoticeManager.INSTANCE.getNoticeVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                moreSettingRedPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
