/*
 * Hosts a CommonWebView for the link and title carried in a serialized CommonWebInfoEntity extra.
 * initView reads the entity, sets up the title bar and takes its progress bar, then builds the web
 * view so that it can be handed that bar. Without an entity no web view is created, and the key
 * and destroy handlers check for null. Back presses go to the web view first and fall back to the
 * activity, and onDestroy destroys the view and drops the reference.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.CommonWebView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.main.model.entity.CommonWebInfoEntity;

import java.util.HashMap;

public class CommonWebActivity extends BaseCommonActivity {

    private TitleBarView mTitleBarView;
    private CommonWebInfoEntity mWebInfoEntity;

    public static final String KEY_WEBINFOENTITY = "key_webinfoentity";

    private CommonWebView mCommonWebView;
    private ProgressBar mTopProgressBar;
    public static final String KEY_PAGE_ID = "key_page_id";

    // 页面类型标识
    public static final int PAGE_ID_ABOUT = 1; // 关于

    private void initIntentData() {
        Intent intent = getIntent();
        // Null when there is no intent or no such extra, in which case initChannelWebView creates
        // nothing.
        mWebInfoEntity = (intent == null ? null : (CommonWebInfoEntity) intent.getSerializableExtra(KEY_WEBINFOENTITY));
    }

    private void initTitleBar() {
        mTitleBarView = findViewById(ResourceIds2.vs_title_view);
        mTitleBarView.setLeftBtnClickListener(view -> finish());

        // The title is set only when the entity carries a non-empty one; otherwise the bar keeps
        // its existing title.
        if (mTitleBarView != null && mWebInfoEntity != null && !TextUtils.isEmpty(mWebInfoEntity.title)) {
            mTitleBarView.setTitle(mWebInfoEntity.title);
        }

        // mTopProgressBar is taken here, before initChannelWebView hands it to the web view.
        mTitleBarView.showShadow(false);
        mTopProgressBar = mTitleBarView.getProgressBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initIntentData();
        initTitleBar();
        initChannelWebView();
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_common_web;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    public void initChannelWebView() {
        if (mWebInfoEntity != null) {
            // Built with the application context rather than this activity.
            mCommonWebView = new CommonWebView(BaseApplication.getAppContext(), mWebInfoEntity == null ? null : mWebInfoEntity.linkUrl, true);
            // Common parameters are set as cookies before the link, with a CPS flag appended, is
            // loaded.
            HashMap cookieMaps = WebViewHelper.getCommonParams();
            mCommonWebView.setCookies(cookieMaps);
            String url = WebViewHelper.appendCpsFlag(mWebInfoEntity.linkUrl);
            mCommonWebView.loadUrl(url);
            // The web view's root is inserted at index 0, beneath the container's other children.
            View root = mCommonWebView.getRootView();
            ((FrameLayout) findViewById(ResourceIds2.webview_build_container)).addView(root, 0);
            mCommonWebView.setProgressBar(mTopProgressBar);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the activity's default handling only when handleBackKey does not consume
        // the key.
        if (mCommonWebView != null && mCommonWebView.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy and then nulled, so onKeyDown no longer reaches it.
        if (mCommonWebView != null) {
            mCommonWebView.destroy();
            mCommonWebView = null;
        }
        super.onDestroy();
    }
}
