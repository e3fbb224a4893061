/*
 * General web page hosted by ICBWebView. The URL, a page type and the title come from the
 * NORMAL_WEB_* extras. The type decides which page-tracking name onResume records and whether the
 * title bar shows a feedback button that opens OpinionActivity. The close button, the back button
 * and the back key all go through back(), which walks web history before finishing. doRefresh
 * reloads the starting URL, and onSaveInstanceState empties the saved bundle.
 */
package com.jalsalia.vswxk.activity.impl;

import app.config.AppConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.activity.ICBWebView;
import com.jalsalia.vswxk.base.ui.widget.CordovaTitleBarView;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.ThrottleUtils;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;

import java.util.Map;

public class WebImpl3 extends ICBWebView {

    public static final String NORMAL_WEB_URL = "normal_web_url";
    public static final String NORMAL_WEB_TYPE = "normal_web_type";
    public static final String NORMAL_WEB_TITLE = "normal_web_title";

    /**
     * Page types read from NORMAL_WEB_TYPE. TYPE_DEFAULT is used when the extra is missing. Only
     * TYPE_FEEDBACK and TYPE_ABOUT_US change behaviour in this class.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FEEDBACK = 1;
    public static final int TYPE_ABOUT_US = 2;
    public static final int TYPE_PROMOTE_HISTORY = 3;

    private CordovaTitleBarView titleBar;
    private TencentPullRefreshForCordovaWebView mChannelWebView;
    private LoadFailView mLoadFailView;

    private int type;
    private String mUrl;
    private String mTitle;

    /**
     * Records a page entry only for the feedback and about-us types. Other types record nothing.
     */
    private void enterCpPage() {
        if (type == TYPE_FEEDBACK) {
            CpPage.enter(new CpPage("page_weixiangke_help"));
        } else if (type == TYPE_ABOUT_US) {
            CpPage.enter(new CpPage("page_weixiangke_about_us"));
        }
    }

    /**
     * Goes back in web history when possible. Otherwise it finishes the activity, if one is
     * attached.
     */
    private void back() {
        if (mChannelWebView != null && mChannelWebView.canGoBack()) {
            mChannelWebView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void initTitleBar() {
        // One listener serves both the close and back buttons. A tap is ignored when
        // ThrottleUtils.isRapidCall reports true.
        View.OnClickListener backListener = v -> {
            if (ThrottleUtils.isRapidCall()) return;
            back();
        };

        titleBar.showRightTextView(false);
        titleBar.showRightRulesBtn(false);
        titleBar.showRightShareBtn(false);
        // The close button uses the same listener, so it also walks web history instead of
        // finishing directly.
        titleBar.showLeftCloseBtn(true);
        titleBar.setLeftCloseBtnListener(backListener);
        titleBar.setLeftBackBtnListener(backListener);
        titleBar.setTitle(mTitle);

        if (type == TYPE_FEEDBACK) {
            // 反馈
            titleBar.showRightTextView(true);
            titleBar.setRightTextViewText("反馈");
            // type is read again at click time before the feedback event is logged and
            // OpinionActivity is started.
            titleBar.setRightTextViewListener(v -> {
                if (type == TYPE_FEEDBACK) {
                    EventTracker.logActivity("active_weixiangke_help_feedback");
                    // 反馈界面
                    Intent intent = new Intent(getActivity(), OpinionActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    @Override
    public void beforeSetCookie(@NonNull Map<String, String> cookies) {
        CashPageLoginState.INSTANCE.putTankParam(cookies, getActivity().getIntent());
    }

    @Override
    public void initData(@Nullable Intent intent) {
        if (intent != null) {
            mUrl = intent.getStringExtra(NORMAL_WEB_URL);
            // Default parameters are added first, and the CPS flag is appended afterwards. A
            // missing URL extra goes through both helpers as null.
            mUrl = UrlUtils.addDefaultParams(mUrl);
            mUrl = WebViewHelper.appendCpsFlag(mUrl);
            type = intent.getIntExtra(NORMAL_WEB_TYPE, TYPE_DEFAULT);
            mTitle = intent.getStringExtra(NORMAL_WEB_TITLE);
        }
    }

    @Override
    public void initView(@NonNull CordovaTitleBarView titleBarView, @NonNull TencentPullRefreshForCordovaWebView pullRefreshForCordovaWebView, @NonNull LoadFailView loadFailView) {
        this.titleBar = titleBarView;
        this.mChannelWebView = pullRefreshForCordovaWebView;
        this.mLoadFailView = loadFailView;
        initTitleBar();
    }

    @Nullable
    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void doRefresh() {
        if (mChannelWebView != null) {
            mChannelWebView.loadUrl(getInitWebViewUrl());
        }
    }

    @Override
    @NonNull
    public String getInitWebViewUrl() {
        // Throws when there is no URL and the AppConfig switch is on. Otherwise mUrl is returned
        // as is.
        if (mUrl == null && AppConfig.getInstance().isSwitchOn())
            throw new NullPointerException("mChallengeUrl!!");

        return mUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When CpFrontBack counts exactly one activity, this resume returns without recording a
        // page entry.
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        enterCpPage();
    }

    @Override
    public void onDestroy() {
        // The parent's teardown runs first. The web view is then destroyed before its reference is
        // cleared.
        super.onDestroy();

        if (mChannelWebView != null)
            mChannelWebView.destroy();
        this.mLoadFailView = null;
        this.mChannelWebView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears everything the parent wrote, so nothing saved is restored when the activity is
        // recreated.
        outState.clear();
    }
}
