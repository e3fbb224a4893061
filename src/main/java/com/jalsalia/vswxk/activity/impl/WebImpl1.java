/*
 * Web page hosted by ICBWebView whose title and link come from a CommonWebInfoEntity passed in the
 * intent. initData reads the entity, initView stores the title bar and web view and hides the
 * title bar buttons, and getTitle and getInitWebViewUrl are derived from the entity.
 * Pull-to-refresh is disabled, and the initial URL is built once and then cached.
 */
package com.jalsalia.vswxk.activity.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalsalia.vswxk.activity.CbViewActivity;
import com.jalsalia.vswxk.activity.ICBWebView;
import com.jalsalia.vswxk.base.ui.widget.CordovaTitleBarView;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.main.model.entity.CommonWebInfoEntity;

public class WebImpl1 extends ICBWebView {

    public static final int PAGE_ID_ABOUT = 1;


    public static final String KEY_PAGE_ID = "key_page_id";
    /**
     * Intent extra holding the Serializable CommonWebInfoEntity that initData reads.
     */
    public static final String KEY_WEBINFOENTITY = "key_webinfoentity";

    private CbViewActivity activity;
    private CordovaTitleBarView mTitleBarView;
    private TencentPullRefreshForCordovaWebView mCommonWebView;
    private CommonWebInfoEntity mWebInfoEntity;
    private String url = null;

    private void initTitleBar() {
        mTitleBarView.showRightTextView(false);
        mTitleBarView.showRightRulesBtn(false);
        mTitleBarView.showRightShareBtn(false);
        mTitleBarView.showLeftCloseBtn(false);
        mTitleBarView.showShadow(false);

        mTitleBarView.setLeftCloseBtnListener(v -> {
            activity.finish();
        });
    }

    @Override
    public boolean pullRefreshEnable() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Delegates the key to the web view. It returns false once onDestroy has cleared the view.
        return mCommonWebView != null && mCommonWebView.onKeyDown(keyCode, event);
    }

    @Override
    public void initData(@Nullable Intent intent) {
        // A null intent or a missing extra leaves the entity null, so getTitle returns null and
        // getInitWebViewUrl returns "".
        mWebInfoEntity = (intent == null ? null : (CommonWebInfoEntity) intent.getSerializableExtra(KEY_WEBINFOENTITY));
    }

    @Override
    public void initView(@NonNull CordovaTitleBarView titleBarView, @NonNull TencentPullRefreshForCordovaWebView pullRefreshForCordovaWebView, @NonNull LoadFailView loadFailView) {
        mTitleBarView = titleBarView;
        mCommonWebView = pullRefreshForCordovaWebView;

        initTitleBar();
    }

    @Nullable
    @Override
    public String getTitle() {
        return mWebInfoEntity == null ? null : mWebInfoEntity.title;
    }

    @Override
    @NonNull
    public String getInitWebViewUrl() {
        // The first non-empty result is cached in url, so later calls skip rebuilding it. An empty
        // result is not cached and is recomputed on the next call.
        if (!TextUtils.isEmpty(url))
            return url;

        if (mWebInfoEntity == null)
            return "";

        // Default parameters are added first, and the CPS flag is appended to that result.
        return url = WebViewHelper.appendCpsFlag(UrlUtils.addDefaultParams(mWebInfoEntity.linkUrl));
    }

    @Override
    public void onDestroy() {
        // Drops view references so this object does not keep them alive after the page is
        // destroyed.
        activity = null;
        mTitleBarView = null;
        mCommonWebView = null;
    }
}
