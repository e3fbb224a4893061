/*
 * Asks the user to confirm linking an account and then performs the bind request. initData reads
 * infoKey and mobile from the launching intent and shows the mobile in a formatted tip. The
 * confirm button sends infoKey to bindWxkAccount behind a progress dialog. Every outcome logs the
 * returned code and dismisses the dialog, and business code 1 saves the user entity through
 * LoginSessionHelper and closes the screen.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import appres.StringRes;

import app.albedor.AppServices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.ui.controller.LoginSessionHelper;

public class BinderWXKAccountActivity extends BaseActivity {

    private Button mDoBinder;
    private TextView mTipsTv;
    private TitleBarView mTitleBarView;
    /**
     * Value of the launching intent's infoKey extra, sent unchanged to bindWxkAccount; it stays
     * null if the intent is missing.
     */
    private String infoKey;
    /**
     * Value of the mobile extra, used only to fill the tip text.
     */
    private String mobile;



    @Override
    protected void onResume() {
        super.onResume();
        // Records the page on every resume, so returning to this screen counts again.
        CpPage.enter(new CpPage("page_weixiangke_bind_confirm"));
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.binder_wxk_account;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent must be read first because refreshTipsView formats mobile into the tip.
        initIntent();
        refreshTipsView();
    }

    @Override
    protected void initListener() {
        mDoBinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("active_weixiangke_bind_confirm");
                doBinder();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTipsTv = (TextView) findViewById(ResourceIds2.binder_ftf_tips);
        mDoBinder = (Button) findViewById(ResourceIds2.do_binder);
        initTitleBar();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if(intent!=null){
            infoKey = intent.getStringExtra("infoKey");
            mobile = intent.getStringExtra("mobile");
        }
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView)findViewById(ResourceIds2.wxk_title_bar);
        // The title text is fixed; the back button logs its own event before finishing.
        mTitleBarView.setTitle("登录成功");
        mTitleBarView.setLeftBtnImage(ResourceIds.ic_back);
        mTitleBarView.setLeftBtnVisiable(true);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("active_weixiangke_bind_confirm_back");
                finish();
            }
        });
    }

    private void refreshTipsView() {
        if(mTipsTv!=null){
            // The binder_tips resource string is the format and mobile is its argument.
            String tipsMessage = String.format(getResources().getString(StringRes.binder_tips),mobile);
            mTipsTv.setText(tipsMessage);
        }
    }

    private void doBinder() {
        ProgressDialogHelper.showDialog(this);
        AppServices.getSession().bindWxkAccount(infoKey, new ApiCallback() {
            @Override
            public void onSuccess(Object result, int bizCode, String rawResultString, String extraMessage) {
                // Each callback builds the same one-field object {"code": n}, so the status event
                // records the business code or, for network errors, the error's code.
                JsonObject jo = new JsonObject();
                jo.addProperty("code",bizCode);
                EventTracker.logActivityWithParam("active_weixiangke_bind_confirm_status",jo.toString());
                ProgressDialogHelper.dismissDialog();
                // The server text is shown for every business code; only code 1 saves the session
                // and closes the screen, and any other code leaves the screen open.
                ToastUtils.showLongToast(rawResultString);
                if(bizCode==1){
                    LoginSessionHelper.saveUserEntity("","",result,true);
                    finish();
                }
            }

            @Override
            public void onFailed(Object result, int bizCode, String rawResultString) {
                JsonObject jo = new JsonObject();
                jo.addProperty("code",bizCode);
                EventTracker.logActivityWithParam("active_weixiangke_bind_confirm_status",jo.toString());
                ProgressDialogHelper.dismissDialog();
                // Empty texts are skipped so that no blank toast appears.
                if(!TextUtils.isEmpty(rawResultString)) {
                    ToastUtils.showLongToast(rawResultString);
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                JsonObject jo = new JsonObject();
                jo.addProperty("code", error.getCode());
                EventTracker.logActivityWithParam("active_weixiangke_bind_confirm_status", jo.toString());
                ProgressDialogHelper.dismissDialog();
                if (!TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showLongToast(error.getMessage());
                }
            }
        });
    }
}
