/*
 * Hosts a single embedded web page whose URL and optional title come from intent extras. initView
 * reads the extras, sets up the title bar, then builds or reuses a NativeWebView, syncs login
 * cookies and loads the URL into the web_container layout slot. onNewIntent repeats the extras
 * read and web setup on the same activity, so the existing web view is reused and reloaded with
 * the new URL. The back key and the title-bar back button step through web history first and close
 * the activity only when there is no history. onDestroy tears the web view down and clears the
 * field.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import res.LayoutIds;
import res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.base.ui.widget.CloseTitleBarView;
import com.jalsalia.vswxk.base.ui.widget.NativeWebView;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.HashMap;

public class NativeWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created only once, in the first initChannelWebView call, then reused for every later intent
     * until onDestroy sets it to null.
     */
    private NativeWebView mChannelWebView;
    private CloseTitleBarView mTitleBarView;
    /**
     * When non-empty, this fixed title wins over any title the loaded page reports.
     */
    private String mTitle;

    private ImageView mBackBtn;


    /**
     * 落地页url
     **/
    private String mChallengeUrl;

    private String adCode;
    private String schemeCode;
    private String originId;

    private String fromWhich;

    /**
     * Shared back behavior: a page with history goes back one step; with no web view or no history
     * the activity closes.
     */
    private void back() {
    	if (mChannelWebView != null && mChannelWebView.canGoBack()) {
    		mChannelWebView.goBack();
        } else {
            finish();
        }
    }



    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_native_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void initListener() {}

    private void initIntentData() {
        initIntentData(getIntent());
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Extras must be read first, because the title bar uses mTitle and the web view uses
        // mChallengeUrl.
        initIntentData();
        initTitleBar();
   		initChannelWebView();
    }
    
    private void initTitleBar() {
    	mTitleBarView = (CloseTitleBarView) getRootView().findViewById(ViewIds.title_bar);
        mTitleBarView.setLeftBtnVisiable(false);
        mBackBtn = mTitleBarView.getBackBtn();
        mBackBtn.setOnClickListener(this);
        mBackBtn.setVisibility(View.VISIBLE);
        // The left button always closes the activity, whatever the web history, unlike mBackBtn,
        // which steps back through pages first.
        mTitleBarView.setLeftBtnClickListener(v -> finish());
    	if (!TextUtils.isEmpty(mTitle)) {
    		mTitleBarView.setTitle(mTitle);
        } else {
            mTitleBarView.setTitle("");
        }
    }

    public void initChannelWebView() {
        // Reusing the existing view on a new intent keeps one web view, while the listeners and
        // cookies below are applied again.
        if (mChannelWebView == null) {
            mChannelWebView = new NativeWebView(this, mChallengeUrl, true);
        }
        mChannelWebView.setTitleListener(webTitle -> {
            // Page titles only fill in when no title came from the intent.
            if (mTitleBarView != null && TextUtils.isEmpty(mTitle)) {
                mTitleBarView.setTitle(webTitle);
            }
        });
        // The web view reports whether going back is possible, and the back button is shown or
        // hidden to match.
        mChannelWebView.setBackStateListener(visible -> {
            if (mBackBtn != null) {
                mBackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        // Cookies are synced before loadUrl so the first request already carries the common and
        // login parameters.
        HashMap<String, String> cookieParams = WebViewHelper.getCommonParams();
        CashPageLoginState.INSTANCE.putTankParam(cookieParams, getIntent());
        WebViewHelper.syncCookies(this, cookieParams, false);
        mChannelWebView.getWebView().getSettings().setSupportMultipleWindows(true);
        mChannelWebView.getWebView().getSettings().setSavePassword(false);

        View view = mChannelWebView.getRootView();
        ViewGroup view_content = (ViewGroup) findViewById(ViewIds.web_container);
		// Clearing the container first means a repeat call on a new intent still leaves exactly
		// one web view attached.
		view_content.removeAllViews();
		view_content.addView(view, 0);
		
		mChannelWebView.setHideProgressOnFinish(true);
        mChannelWebView.loadUrl(mChallengeUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras from the new intent overwrite the fields, then the same web view reloads with the
        // new URL.
        initIntentData(intent);
        initChannelWebView();
    }

    /**
     * A null intent closes the activity; a missing extra simply leaves that field null.
     */
    private void initIntentData(Intent intent) {
        if (intent != null) {
            mChallengeUrl = intent.getStringExtra("KEY_VIPLOGIN_CHALLENGE");
            mTitle = intent.getStringExtra("KEY_TITLE_WEB");
            adCode = intent.getStringExtra("CORDOVA_H5_ADCODE");
            schemeCode = intent.getStringExtra("CORDOVA_H5_SCHEMECODE");
            originId = intent.getStringExtra("CORDOVA_H5_ORIGINID");
            fromWhich = intent.getStringExtra("CORDOVA_H5_FROM");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // With no web view, the tap is ignored rather than closing the page.
        if (v == mBackBtn) {
        	if (mChannelWebView == null) {
        		return;
        	}
            if (!mChannelWebView.canGoBack()) {
                finish();
            } else {
            	back();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed here, so the default back handling never runs.
            case KeyEvent.KEYCODE_BACK:
            	back();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VSLog.debug("initRebateHelper onDestroy1234");
        // The web view is destroyed after super.onDestroy, and the field is then cleared so no
        // later callback can reuse it.
        if (mChannelWebView != null) {
        	mChannelWebView.destroyWebView();
        }
        mChannelWebView = null;
    }

}
