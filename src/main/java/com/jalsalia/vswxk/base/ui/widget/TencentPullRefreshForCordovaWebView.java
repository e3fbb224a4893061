/*
 * Builds a web page panel with pull-to-refresh: the constructor inflates the layout, puts a
 * refreshable web view into its container, sets up the web settings, and attaches a page client
 * and a chrome client. Those clients drive the progress bar, title callbacks, load timing reports,
 * the load-fail view and link handling. The host adds getContentView() to its screen, loads pages
 * through loadUrl or reload, and calls destroy when finished. The error callbacks and the retry
 * clicks share the loadFailed flag, which decides whether a finished page hides the fail view.
 */
package com.jalsalia.vswxk.base.ui.widget;

import res.Ids;
import res.Layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.ralvevo.jalsalia.commons.webview.tencent.CordovaChromeClient;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebViewClient;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.tencentWeb.utils.X5CordovaWebView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshTecentWebView;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.base.utils.WebViewMetrics;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.manager.MainManager;

import device.DeviceInfo2;

import java.util.HashMap;

/**
 * 带下拉刷新功能的
 */
public class TencentPullRefreshForCordovaWebView {

    /**
     * Must implement CordovaInterface, because initViews casts it for both web clients; any other
     * Context makes the constructor throw ClassCastException.
     */
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * reload() always returns to this URL, wherever the user has navigated since.
     */
    private final String initialUrl;
    private X5CordovaWebView webView;
    private ProgressBar progressBar;
    private View rootView;
    private LoadFailView loadFailView;
    private PullToRefreshTecentWebView pullRefreshWebView;
    /**
     * Only read once, in initViews, so changing it after construction does not change the widget.
     */
    boolean pullRefreshEnabled = true;
    /**
     * Set to true by an offline load error or a render process crash, and cleared only by a retry
     * click; while it is true, onPageFinished leaves the fail view visible.
     */
    private boolean loadFailed = false;
    /**
     * Passed to UrlUtils.addParamsWithPageId when intercepted links are rewritten; it stays null
     * until setBaseUrl is called.
     */
    private String baseUrl;
    private String receivedTitle = null;
    private PageStateListener pageStateListener;
    private Runnable pageStartCallback;
    private boolean progressAutoHide = true;

    public interface PageStateListener {
        void onCanGoBackChanged(boolean cangoback);
    }

    public interface PageCallback {
    }

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    private TitleListener titleListener;


    public TencentPullRefreshForCordovaWebView(Context context,
                                               String initialUrl, boolean pullRefreshEnabled) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.initialUrl = initialUrl;
        this.pullRefreshEnabled = pullRefreshEnabled;
        initViews();
    }


    /**
     * Examples: progress 40 shows the bar at 40. Progress 100 on a URL containing "redirect.php"
     * fills the bar but leaves it visible. Progress 100 on any other URL hides the bar only if
     * progressAutoHide is set.
     */
    private void updateProgress(WebView view, int newProgress) {
        if (newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setProgress(100);
            String url = view.getUrl();
            // Redirect pages keep the progress bar shown
            if (url != null && url.contains("redirect.php")) {
                return;
            }
            if (progressAutoHide)
                progressBar.setVisibility(View.GONE);
        }
    }


    private void initViews() {
        // The layout is inflated without a parent, so nothing shows until the caller attaches
        // getContentView().
        rootView = layoutInflater.inflate(Layouts.base_webview, null);
        loadFailView = (LoadFailView) rootView.findViewById(Ids.loadFailView);
        // initViews is only called from the constructor, so this branch always creates the
        // pull-to-refresh view at full size in the container.
        if (pullRefreshWebView == null) {
            FrameLayout frameLayout= (FrameLayout) rootView.findViewById(Ids.webview_container);
            pullRefreshWebView = new PullToRefreshTecentWebView(context);
            frameLayout.addView(pullRefreshWebView,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        }
        pullRefreshWebView.setPullRefreshEnabled(pullRefreshEnabled);
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull reloads the current page rather than initialUrl, and the refresh
                // indicator is closed at once instead of waiting for the load to finish.
                if (getWebView() != null) {
                    getWebView().reload();
                }
                pullRefreshWebView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        webView = pullRefreshWebView.getRefreshableView();
        progressBar = (ProgressBar) rootView.findViewById(Ids.progress_bar);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new TopicViewDownloader(context));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new Link2IntentClient((CordovaInterface) (context), webView));
        // Both clients receive the same Context cast, so the CordovaInterface requirement applies
        // to each of them.
        webView.setWebChromeClient(new CordovaChromeClient((CordovaInterface) (context), webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The title is cached before the listener is notified; a listener set later does
                // not receive titles that arrived earlier.
                receivedTitle = s;
                if (titleListener != null) {
                    titleListener.onTitleReceived(receivedTitle);
                }

            }
        });
    }

    public void setBusinessParams(HashMap businessParams) {
        if (webView != null) {
            webView.addBusinessParams(businessParams);
        }
    }

    /**
     * mContext is not used, and a null view shows nothing; inside this class the callers always
     * pass loadFailView.
     */
    public void showLoadFail(final Context mContext, View.OnClickListener click, LoadFailView v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.setRefreshOnClickListener(click);
        }
    }

    public void setPageStateListener(PageStateListener pageStateListener) {
        this.pageStateListener = pageStateListener;
    }

    public void setPageStartCallback(Runnable pageStartCallback) {
        this.pageStartCallback = pageStartCallback;
    }

    public void setScrollChangedCallback(X5CordovaWebView.ScrollChangedCallback scrollChangedCallback) {
        if (webView == null) return;
        webView.setOnScrollChangedCallback(scrollChangedCallback);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Times each page load from onPageStarted and reports it through WebViewMetrics. pageStartTime
     * is reset to 0 after a report, so a later finish or error for the same load does not report a
     * second time.
     */
    private class Link2IntentClient extends CordovaWebViewClient {
        private long pageStartTime;

        public Link2IntentClient(CordovaInterface ci) {
            super(ci);
        }

        public Link2IntentClient(CordovaInterface ci, CordovaWebView webview) {
            super(ci, webview);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Example: a load started at uptime 5000 ms and finished at 5800 ms is reported with
            // status 200 and a duration of 800.
            if (pageStartTime > 0) {
                WebViewMetrics.reportWebViewStatus(url, 200, SystemClock.uptimeMillis() - pageStartTime);
                pageStartTime = 0L;
            }
            super.onPageFinished(view, url);

            // Turns image loading back on if it was switched off, so each finished page ends with
            // images enabled.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            // The fail view is hidden on success only when no error is pending, so a page that
            // finishes after a failure does not hide the retry screen.
            if (!loadFailed) {
                loadFailView.setVisibility(View.GONE);
            }

            if (pageStateListener != null) {
                // Back availability is recomputed after every finished page, so the host's back
                // control follows the history.
                pageStateListener.onCanGoBackChanged(TencentPullRefreshForCordovaWebView.this.canGoBack());
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (pageStartCallback != null) {
                pageStartCallback.run();
            }

            super.onPageStarted(webView, url, favicon);
            // The timestamp is taken after the start callback and the superclass call have run.
            pageStartTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            if (pageStartTime > 0) {
                // Reports the view's current URL rather than failingUrl, with the error code used
                // as the status.
                WebViewMetrics.reportWebViewStatus(view.getUrl(), errorCode, SystemClock.uptimeMillis() - pageStartTime);
                pageStartTime = 0L;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The fail view appears only when the device is offline; errors while connected leave
            // the page as it is.
            boolean connected = DeviceInfo2.isNetworkConnected();
            if (!connected) {
                loadFailed = true;
                showLoadFail(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry loads initialUrl first and then clears the flag, so the next
                        // onPageFinished hides the fail view.
                        reload();
                        loadFailed = false;
                    }
                }, loadFailView);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                // The crash is reported with a duration of 0; the catch keeps a failing report
                // from stopping the fail view from showing.
                WebViewMetrics.reportWebViewStatus(view != null ? view.getUrl() : "", -1000 /* CRASH */,
                        0);
            } catch (Throwable t) {
            }

            loadFailed = true;
            showLoadFail(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry reloads the current page when a web view exists and otherwise
                    // falls back to loading initialUrl.
                    try {
                        if (getWebView() != null) {
                            getWebView().reload();
                        } else {
                            reload();
                        }
                    } catch (Throwable t) {
                    }

                    loadFailed = false;
                }
            }, loadFailView);
            // Returning true tells Android the crash has been handled, so the app process is not
            // killed along with the renderer.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Navigating to the URL already shown is left to the WebView itself.
            if (DeviceInfo2.stringsEqual(url, view.getUrl())) {
                return false;
            }

            if (TextUtils.isEmpty(url)) {
                return false;
            }

            VSLog.debug("shouldOverride beginurl:" + url);
            // Any URL that contains this scheme text anywhere is consumed and loads nothing.
            if (url.contains("jalsalia://")) {
                VSLog.debug("shouldOverride url:contains jalsalia://");
                return true;
            }
            // MainManager.openExternalUrl is checked first; a true result means the link was
            // handled outside this view.
            if (MainManager.openExternalUrl(view.getContext(), view.getUrl(), url)) {
                return true;
            }

            // Non-web schemes are blocked; the "http" prefix matches both http and https.
            if (!url.startsWith("http")) {    // http/https
                return true;
            }

            // The URL is rewritten with page-id parameters relative to baseUrl and loaded by hand;
            // returning true cancels the original navigation, so only the rewritten URL loads.
            url = UrlUtils.addParamsWithPageId(url, null, baseUrl);
            view.loadUrl(url);
            VSLog.debug("shouldOverride endurl:" + url);

            return true;
        }
    }

    /**
     * Reads the cookies for this domain string and sends them to EventTracker under one event
     * name: the cookie text when some is found, "error" when it is empty, and "error:" with the
     * exception text when reading fails.
     */
    public void logCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                String cookiesString = cookieManager.getCookie(".shop.example");
                if (!TextUtils.isEmpty(cookiesString)) {
                    EventTracker.logActivityWithParam("active_weixiangke_setcookies_status", cookiesString);
                    VSLog.debug("getCookies suceess");
                } else {
                    EventTracker.logActivityWithParam("active_weixiangke_setcookies_status", "error");
                    VSLog.debug("getCookies error");
                }

            }
        } catch (Exception e) {
            EventTracker.logActivityWithParam("active_weixiangke_setcookies_status", "error:"+e.toString());
        }
    }

    public PullToRefreshTecentWebView getPullRefreshWebView() {
        return pullRefreshWebView;
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * Returns false before the web view exists instead of throwing.
     */
    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public WebView getWebView() {
        return webView;
    }

    public void goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * Only affects later progress updates that reach 100; a bar that is already hidden stays
     * hidden.
     */
    public void setProgressAutoHide(boolean autoHide) {
        this.progressAutoHide = autoHide;
    }

    /**
     * Goes through loadUrl, so the whitelist check and the area parameters apply to the reload
     * too.
     */
    public void reload() {
        loadUrl(initialUrl);
    }

    /**
     * Empty URLs are ignored. The whitelist is checked on the raw URL before area parameters are
     * added, a URL that is not listed loads the bundled asset page instead, and an empty header
     * map is always passed.
     */
    public void loadUrl(String initUrl) {
        if (!DeviceInfo2.isEmpty(initUrl)) {
            VSLog.debug(" execute load url :" + initUrl);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            if (webView != null) {
                if (MainManager.isWhiteListedUrl(initUrl)) {
                    webView.loadUrl(WebViewHelper.appendAreaParams(initUrl), hashMap);
                } else {
                    webView.loadUrl("file:///android_asset/untrusted-page.html");
                }
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the back press is used up by the web history; otherwise false
        // lets the host handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        try {
            // The clients are detached first, so no callbacks reach this object during teardown;
            // any Throwable is logged rather than passed to the caller.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.handleDestroy();
            webView.destroy();
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "", e);
        }
    }
}
