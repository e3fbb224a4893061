/*
 * Shows a bulletin whose HTML is fetched by type and rendered in a WebView. initView takes the
 * type and title from the launching intent, lets a saved-state bundle override them, then builds
 * the title bar, the failure view and the WebView. getBulletinByType checks connectivity and shows
 * a progress dialog. It loads the page when it gets a BulletinEntity with non-empty htmlSource,
 * and otherwise shows the net-fail or empty view, whose refresh button repeats the fetch. For type
 * 7, six quick taps on the title open UserCenterHiddenEggsActivity, and onSaveInstanceState writes
 * both keys back so they survive recreation.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.NormalWebView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.BulletinEntity;

import java.util.ArrayList;
import java.util.List;

import device.DeviceInfo2;

public class BulletinRulesActivity extends BaseCommonActivity {
    /**
     * Bulletin type passed to MainManager.fetchBulletin; type 7 also enables the title-tap
     * shortcut. It stays 0 when neither the intent nor a saved bundle supplies a value.
     */
    private int mBulletType = 0;
    /**
     * Kept non-null: both read paths replace a missing string with an empty one, so setTitle never
     * receives null.
     */
    private String mTitleStr = "";

    private TitleBarView mTitleBarView;
    private NormalWebView mWebView;
    private ProgressBar web_progress;
    private LoadFailView mLoadFailView;

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mBulletType = intent.getIntExtra("KEY_BULLETIN_TYPE", 0);
            mTitleStr = intent.getStringExtra("KEY_TITLE_STR");
            if (mTitleStr == null) {
                mTitleStr = "";
            }
        }
    }

    /**
     * Runs after initIntentData, so values from a saved bundle win over the intent's. The bundle
     * is cleared after reading, which removes every entry in it, not just these two keys.
     */
    private void initBundleData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mBulletType = savedInstanceState.getInt("KEY_BULLETIN_TYPE", 0);
            mTitleStr = savedInstanceState.getString("KEY_TITLE_STR");
            if (mTitleStr == null) {
                mTitleStr = "";
            }
        }
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    private void initTitleBar() {
        mTitleBarView = findViewById(ResourceIds2.vs_title_view);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleStr = (mTitleStr == null ? "" : mTitleStr);
        mTitleBarView.setTitle(mTitleStr);

        // 连续点击标题多次，打开彩蛋页面
        if (7 == mBulletType) {
            // Only type 7 gets this listener. Each tap is passed to clickMulti with a count of 6,
            // so the egg page opens after six taps spanning less than one second.
            mTitleBarView.getTvTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMulti(v, 6, mEggListener);
                }
            });
        }

        web_progress = findViewById(ResourceIds2.web_progress);
    }

    /**
     * Hidden until a load fails. Its refresh button reruns getBulletinByType, which checks the
     * network again and hides this view once HTML arrives.
     */
    private void initLoadFailView() {
        mLoadFailView = findViewById(ResourceIds2.load_fail_view);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBulletinByType();
            }
        });
    }

    /* 初始化数据和控件，并设置监听器 */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initIntentData();
        initBundleData(savedInstanceState);

        initTitleBar();
        initLoadFailView();
        initWebView();
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.bulletin_rules;
    }

    private void initWebView() {
        mWebView = findViewById(ResourceIds2.webview_bulletin_rules);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The bar is shown while below 100, then hidden with
                // its value pinned at 100 once loading completes.
                if(newProgress < 100) {
                    web_progress.setVisibility(View.VISIBLE);
                    web_progress.setProgress(newProgress);
                } else {
                    web_progress.setVisibility(View.GONE);
                    web_progress.setProgress(100);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // After each page load, runs a script that plays the first video element on the page.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 自动播放视频
                view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
            }

            // On a render-process crash the view is detached from its parent and destroyed before
            // the activity finishes. Returning true tells WebView the app handled the crash, so
            // the app process is not killed. Errors during cleanup are swallowed so that finish
            // still runs.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // 崩溃处理
                if (view != null) {
                    try {
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        view.destroy();
                    } catch (Throwable t) {
                    }
                }
                finish();
                return true;
            }

        });
    }

    @Override
    protected void initListener() {
    }

    /* 填充数据 */
    @Override
    protected void initData(Bundle savedInstanceState) {
        getBulletinByType();
    }

    // 根据类型获取网页内容
    private void getBulletinByType() {
        // With no connection, the net-fail view is shown right away, without calling the API or
        // showing the dialog.
        if (!DeviceInfo2.isNetworkConnected()) {
            showLoadView(1);
            return;
        }

        ProgressDialogHelper.showDialog(mActivity);
        MainManager.fetchBulletin(mBulletType, new BaseApiCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ProgressDialogHelper.dismissDialog();

                // A result counts as usable only if it is a BulletinEntity with non-empty
                // htmlSource. Anything else, including null, ends in the empty view (mode 2).
                boolean legal = true;
                if (result != null && result instanceof BulletinEntity) {
                    BulletinEntity htmlResult = (BulletinEntity) result;
                    if (DeviceInfo2.isEmpty(htmlResult.htmlSource)) {
                        legal = false;
                    } else {
                        dimissLoadView();
                        loadHtmlString(htmlResult.htmlSource);
                    }
                } else {
                    legal = false;
                }

                if (!legal) {
                    showLoadView(2);
                }
            }

            // API failure shows the net-fail view (mode 1), the same as having no connection.
            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
                showLoadView(1);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                showLoadView(1);
                ProgressDialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Uses a null base URL and a null history URL, and renders the text as UTF-8 text/html.
     */
    private void loadHtmlString(String htmlTxt) {
        mWebView.loadDataWithBaseURL(null, htmlTxt, "text/html", "utf-8", null);
    }

    /**
     * Mode 1 shows the network-failure layout; any other value, such as 2, shows the empty layout.
     * Either way the view is made visible.
     */
    private void showLoadView(int mode) {
        if (mode == 1) {
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView();
        }
        mLoadFailView.setVisibility(View.VISIBLE);
    }

    private void dimissLoadView() {
        mLoadFailView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_BULLETIN_TYPE", mBulletType);
        outState.putString("KEY_TITLE_STR", mTitleStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the page-enter log when CpFrontBack reports an activity count of 1.
        if (CpFrontBack.getActivityCount() == 1) return;
        CpPage.enter(new CpPage("page_weixiangke_promotion_about"));
    }

    private View.OnClickListener mEggListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), UserCenterHiddenEggsActivity.class);
            v.getContext().startActivity(intent);
        }
    };

    /**
     * Timestamps of recent title taps in click order, shared by every clickMulti call and emptied
     * after each trigger.
     */
    List<Long> times = new ArrayList<>();

    /**
     * Each call appends the current time. Once there are at least clickTimes stamps, it compares
     * the newest with the one clickTimes-1 places earlier. A gap under 1000 ms clears the list and
     * fires listener; otherwise the oldest size-clickTimes+1 stamps are dropped, leaving
     * clickTimes-1. Example with 6: taps at 0, 200, 400, 600, 800 and 1000 ms give a gap of
     * exactly 1000, so the 0 stamp is dropped. A tap at 1100 then gives 1100-200 = 900 and fires.
     */
    public void clickMulti(View view, int clickTimes, View.OnClickListener listener) {
        times.add(System.currentTimeMillis());
        if (times.size() >= clickTimes) {
            if (times.get(times.size() - 1) - times.get(times.size() - clickTimes) < 1000) {
                times.clear();
                listener.onClick(view);
            } else {
                int removeNum = times.size() - clickTimes;
                while (removeNum >= 0) {
                    times.remove(0);
                    removeNum--;
                }
            }
        }
    }

}
