/*
 * Web page hosted by ICBWebView whose URL, title and several codes come from intent string extras.
 * The back key walks the web view's history before finishing the activity, while the close button
 * finishes at once. Before cookies are set, CashPageLoginState adds parameters taken from the
 * hosting activity's intent. onDestroy destroys the web view.
 */
package com.jalsalia.vswxk.activity.impl;

import app.config.AppConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalsalia.vswxk.activity.ICBWebView;
import com.jalsalia.vswxk.base.ui.widget.CordovaTitleBarView;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.Map;

public class WebImpl2 extends ICBWebView {


    private CordovaTitleBarView mTitleBarView;
    /**
     * Read from the "KEY_VIPLOGIN_CHALLENGE" extra, with default parameters added.
     */
    private String mChallengeUrl;
    private TencentPullRefreshForCordovaWebView mChannelWebView;
    private String mTitle;
    private String adCode;
    private String schemeCode;
    private String originId;
    private String fromWhich;

    /**
     * Goes back one page in the web view history when possible, and otherwise finishes the
     * activity.
     */
    private void back() {
        if (mChannelWebView != null && mChannelWebView.canGoBack()) {
            mChannelWebView.goBack();
        } else {
            getActivity().finish();
        }
    }

    private void initTitleBar() {
        mTitleBarView.showRightTextView(false);
        mTitleBarView.showRightRulesBtn(false);
        mTitleBarView.showRightShareBtn(false);
        // The back button is hidden and the close button shown, so a tap closes the page without
        // walking history. Only the hardware back key goes through back().
        mTitleBarView.showLeftBackBtn(false);
        mTitleBarView.showLeftCloseBtn(true);

        mTitleBarView.setLeftCloseBtnListener(v -> getActivity().finish());

        mTitleBarView.setLeftBackBtnListener(v -> back());

        // A null or empty title is shown as an empty string.
        mTitleBarView.setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : "");
    }

    @Override
    public void initData(@Nullable Intent intent) {
        if (intent != null) {
            mChallengeUrl = intent.getStringExtra("KEY_VIPLOGIN_CHALLENGE");
            mChallengeUrl = UrlUtils.addDefaultParams(mChallengeUrl);
            mTitle = intent.getStringExtra("KEY_TITLE_WEB");
            adCode = intent.getStringExtra("CORDOVA_H5_ADCODE");
            schemeCode = intent.getStringExtra("CORDOVA_H5_SCHEMECODE");
            originId = intent.getStringExtra("CORDOVA_H5_ORIGINID");
            fromWhich = intent.getStringExtra("CORDOVA_H5_FROM");
        } else {
            // A null intent finishes the activity and leaves every field null.
            getActivity().finish();
        }
    }

    @Override
    public void initView(@NonNull CordovaTitleBarView titleBarView, @NonNull TencentPullRefreshForCordovaWebView pullRefreshForCordovaWebView, @NonNull LoadFailView loadFailView) {
        mTitleBarView = titleBarView;
        mChannelWebView = pullRefreshForCordovaWebView;

        initTitleBar();
    }

    @Nullable
    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    @NonNull
    public String getInitWebViewUrl() {

        // Throws when there is no URL and the AppConfig switch is on. With the switch off, a null
        // URL is returned as is.
        if (mChallengeUrl == null && AppConfig.getInstance().isSwitchOn())
            throw new NullPointerException("mChallengeUrl!!");

        return mChallengeUrl;
    }

    @Override
    public void beforeSetCookie(@NonNull Map<String, String> cookies) {
        // Copies parameters from the hosting activity's intent into the cookie map before the
        // cookies are applied.
        CashPageLoginState.INSTANCE.putTankParam(cookies, getActivity().getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always consumes the back key. Every other key is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        VSLog.debug("initRebateHelper onDestroy1234");
        // The web view is destroyed before its reference is dropped.
        if (mChannelWebView != null)
            mChannelWebView.destroy();
        mChannelWebView = null;
        mTitleBarView = null;
    }
}
