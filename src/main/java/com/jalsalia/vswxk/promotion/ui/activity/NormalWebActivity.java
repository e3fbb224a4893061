/*
 * Shows a URL from the intent in a pull-to-refresh web view, with a title, back, close and an
 * optional feedback link. initView reads the extras, prepares a hidden load-failure view, wires
 * the title bar and calls refreshWebView. The first refresh builds the web view, syncs cookies and
 * loads the URL; later refreshes, including the retry on the failure view, just reload it. The
 * type extra decides whether the feedback link shows and which page event is recorded on resume.
 * onSaveInstanceState empties the saved bundle, and onDestroy releases the web view and handler.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import res.LayoutIds;
import res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.baseview.CordovaBaseActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshWebView;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.ThrottleUtils;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;

import java.util.HashMap;

public class NormalWebActivity extends CordovaBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the URL, page type and title read in initIntent.
     */
    public static final String NORMAL_WEB_URL = "normal_web_url";
    /** 待设置为何种type*/
    public static final String NORMAL_WEB_TYPE = "normal_web_type";
    public static final String NORMAL_WEB_TITLE = "normal_web_title";
    /**
     * Type values: TYPE_FEEDBACK shows the feedback link and records the help page; TYPE_ABOUT_US
     * only records its page; the other two get no special handling in this class.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FEEDBACK = 1;
    public static final int TYPE_ABOUT_US = 2;
    public static final int TYPE_PROMOTE_HISTORY = 3;
    private Handler mHandler = new Handler();
    private TencentPullRefreshWebView mChannelWebView;
    private String mTitle;
    private String mUrl;
    private int type;

    private LoadFailView mLoadFailView;

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_normal_web;
    }

    @Override
    protected void initData(Bundle bundle) {}

    @Override
    protected void initListener() {}

    /**
     * With a null intent the fields keep their defaults: mUrl and mTitle stay null and type stays
     * 0, which is TYPE_DEFAULT.
     */
    private void initIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(NORMAL_WEB_URL);
            type = intent.getIntExtra(NORMAL_WEB_TYPE, 0);
            mTitle = intent.getStringExtra(NORMAL_WEB_TITLE);
        }
    }

    /**
     * The failure view starts hidden, and its refresh button goes through refreshData, which
     * reloads the same URL.
     */
    private void initLoadFailView() {
        mLoadFailView = (LoadFailView) findViewById(ViewIds.load_fail_view);
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(v -> refreshData());
    }

    private void initTitleBar() {
    	TextView feedBackTv = (TextView) findViewById(ViewIds.feedback_text);
    	findViewById(ViewIds.back_button).setOnClickListener(this);
    	findViewById(ViewIds.close_button).setOnClickListener(this);
        feedBackTv.setOnClickListener(this);
        TextView toptitle = (TextView) findViewById(ViewIds.title_text);
        toptitle.setText(mTitle);
        // Only the feedback type reveals the label; for other types it keeps whatever visibility
        // the layout gives it.
        if(type == TYPE_FEEDBACK) {
        	feedBackTv.setVisibility(View.VISIBLE);
        	feedBackTv.setText("反馈");
        }
    }

    /**
     * Always builds a new web view; refreshWebView calls this only while mChannelWebView is null,
     * so the view is built once.
     */
    public void initChannelWebView(String url) {
        mChannelWebView = new TencentPullRefreshWebView(this, url, true);
        HashMap<String, String> cookieParams = WebViewHelper.getCommonParams();
        CashPageLoginState.INSTANCE.putTankParam(cookieParams, getIntent());
        WebViewHelper.syncCookies(this, cookieParams, false);
        View view = mChannelWebView.getRootView();
        ViewGroup view_content = (ViewGroup) findViewById(ViewIds.web_container);
        view_content.removeAllViews();
        view_content.addView(view, 0);
        mChannelWebView.setHideProgressOnLoad(true);
        mChannelWebView.loadUrl(url);
    }


    private void back() {
        if (mChannelWebView != null && mChannelWebView.canGoBack()) {
            mChannelWebView.goBackIfPossible();
        } else {
            this.finish();
        }
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Extras must be read before the title bar uses mTitle and type, and before the refresh
        // uses mUrl.
        initIntent();
        initLoadFailView();
        initTitleBar();
        refreshWebView();
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if(id == ViewIds.back_button) {
    		// Taps that ThrottleUtils reports as rapid are dropped, so a double tap cannot go back
    		// twice or finish twice.
    		if (ThrottleUtils.isRapidCall()) {
                return;
            }
    		back();
    	}else if(id==ViewIds.close_button){
            if (ThrottleUtils.isRapidCall()) {
                return;
            }
            finish();
        }else if(id==ViewIds.feedback_text){
    		// The feedback label only opens OpinionActivity and logs the event for the feedback
    		// type.
    		if(type == TYPE_FEEDBACK) {
                EventTracker.logActivity("active_weixiangke_help_feedback");
	    		Intent intent = new Intent(this, OpinionActivity.class);
	    		startActivity(intent);
	    	}
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (mChannelWebView != null) {
        	mChannelWebView.destroyWebView();
        }
        // Removing every callback and message with a null token ensures nothing queued on the
        // handler runs after destruction.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mLoadFailView = null;
        mChannelWebView = null;
        mHandler = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// Same logic as back(), but without the rapid-call throttle used by the title-bar
        	// button.
        	if (mChannelWebView != null && mChannelWebView.canGoBack()) {
        		mChannelWebView.goBackIfPossible();
            } else {
                this.finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything the framework just wrote, so a recreated
        // activity gets an empty bundle back.
        outState.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When CpFrontBack counts exactly one activity, no page-enter event is recorded on this
        // resume.
        if(CpFrontBack.getActivityCount() == 1){
            return;
        }
        enterCpPage();
    }

    private void enterCpPage(){
        if (type == NormalWebActivity.TYPE_FEEDBACK) {
            CpPage.enter(new CpPage("page_weixiangke_help"));
        } else if (type == NormalWebActivity.TYPE_ABOUT_US) {
            CpPage.enter(new CpPage("page_weixiangke_about_us"));
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        refreshWebView();
    }
    
    /**
     * The CPS flag is appended to mUrl on every refresh; the first call builds the web view and
     * later calls reload it.
     */
    public void refreshWebView() {
        String urlAppedCpsFlag = WebViewHelper.appendCpsFlag(mUrl);
        if (mChannelWebView == null) {
            initChannelWebView(urlAppedCpsFlag);
        } else {
        	mChannelWebView.loadUrl(urlAppedCpsFlag);
        }
    }

}
