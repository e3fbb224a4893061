/*
 * Hosts a web page inside a pull-to-refresh container, with a progress bar and a load-fail view
 * inflated from one layout. The constructor builds and configures every view but loads nothing;
 * the caller attaches getRootView() and then calls reload() or loadUrl(), which first writes any
 * cookies set through setCookies. The inner client times each page from start to finish or error,
 * reports the result to WebViewMetrics, and shows the fail view on errors. The shared loadFailed
 * flag decides whether a finished page may hide that view again. destroy() is meant to be the last
 * call.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshWebView;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.base.utils.WebViewMetrics;
import com.jalsalia.vswxk.commons.utils.VSLog;
import device.DeviceInfo2;

import java.util.HashMap;
import java.util.Set;

/**
 * Wraps a pull-to-refresh WebView together with a load-fail view and a progress bar. Callers
 * attach getRootView() themselves and start loading with reload() or loadUrl().
 */
public class CommonWebView {
    /**
     * Set when the fail view is shown after an error or a render crash, and cleared by the fail
     * view's retry click; while true, onPageFinished leaves the fail view visible.
     */
    private boolean loadFailed = false;
    private boolean reloadPending = false;
    private Context context;
    private View rootView;
    private LoadFailView loadFailView;
    private PullToRefreshWebView pullRefreshWebView;
    private NormalWebView webView;
    private String url;
    /**
     * Raw map of cookie names to values, cast to String on use; loadUrl writes it only when it
     * holds at least one entry.
     */
    private HashMap cookies;
    private LayoutInflater inflater;
    private Link2IntentClient webViewClient;
    private ProgressBar progressBar;
    private View placeholderView;
    /**
     * Last title reported by the page's chrome client.
     */
    private String pageTitle = null;
    boolean pullRefreshEnabled;
    private ShouldOverrideUrlLoadingListener overrideUrlLoadingListener;

    /** Returning true from interceptOverrideUrlLoading keeps the web view from loading the url. */
    public interface ShouldOverrideUrlLoadingListener {
        boolean interceptOverrideUrlLoading(String url);
    }

    public void setOverrideUrlLoadingListener(ShouldOverrideUrlLoadingListener listener) {
        this.overrideUrlLoadingListener = listener;
    }

    private void enableSoftwareLayer() {
        if (this.webView != null) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Builds the view tree and wires the client, the chrome client and the settings. It must run
     * before any load, because loadUrl, handleBackKey and destroy all use the webView field it
     * assigns.
     */
    private void initViews() {
        rootView = inflater.inflate(ResourceIds3.common_webview, null);
        placeholderView = rootView.findViewById(ResourceIds2.placeholder_view);
        loadFailView = (LoadFailView) rootView.findViewById(ResourceIds2.load_fail_view);
        // Starting retry action; showLoadFailView replaces it with a listener that also clears
        // loadFailed.
        loadFailView.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        pullRefreshWebView = (PullToRefreshWebView) rootView.findViewById(ResourceIds2.pull_refresh_webview);
        pullRefreshWebView.setPullRefreshEnabled(pullRefreshEnabled);
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (webView != null) {
                    webView.reload();
                }
                // The pull indicator is closed right away, not when the page finishes, since
                // reload() only starts the load.
                pullRefreshWebView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        webView = pullRefreshWebView.getRefreshableView();
        webViewClient = new Link2IntentClient();
        webView.setWebViewClient(webViewClient);
        // The layer type chosen here does not last: initViews sets LAYER_TYPE_NONE again further
        // down, and that later call is the one that stays.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                enableSoftwareLayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar = (ProgressBar) rootView.findViewById(ResourceIds2.progress_bar);
        placeholderView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new TopicViewDownloader(this.context));
        WebViewHelper.setUserAgent(webView);

        // File URLs and file access are turned off, so pages cannot read local files through this
        // view.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);

        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar and sets its level; 100 sets a full bar, hides
                // it and dismisses the shared progress dialog. The progressBar field is read on
                // each call, so a bar swapped in through setProgressBar gets the later updates.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                    ProgressDialogHelper.dismissDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
            }
        });
    }

    /**
     * The url is only stored; no loading happens until reload() or loadUrl().
     */
    public CommonWebView(Context context, String url, boolean pullRefreshEnabled) {
        this.context = context;
        this.pullRefreshEnabled = pullRefreshEnabled;
        this.inflater = LayoutInflater.from(context);
        initViews();
        this.url = url;
    }

    public View getRootView() {
        return rootView;
    }

    public void reload() {
        loadUrl(url);
    }

    /**
     * Before loading, every cookie entry is written as "name=value" for the target url, after
     * session cookies are removed, and then flushed with sync(). Example: {"sid" to "42"} gives
     * the cookie string "sid=42". The extra-headers map passed to the load is empty.
     */
    public void loadUrl(String originalUrl) {
        if (DeviceInfo2.isEmpty(originalUrl)) {
            return;
        }
        if (cookies != null && cookies.keySet().size() > 0) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            for (String key : (Set<String>) cookies.keySet()) {
                cookieManager.setCookie(originalUrl, key + "=" + (String) cookies.get(key));
            }
            CookieSyncManager.getInstance().sync();
        }
        VSLog.info("ChannelWebView execute load url :" + originalUrl);
        HashMap<String, String> headers = new HashMap<>();
        webView.loadUrl(originalUrl, headers);
    }

    /**
     * Consumes Back only while the view has history to go back to; otherwise it returns false so
     * the host can handle the key.
     */
    public boolean handleBackKey(int keyCode, KeyEvent events) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setCookies(HashMap map) {
        this.cookies = map;
    }

    /**
     * For the host's onDestroy: takes the WebView out of its parent and destroys it.
     */
    public void destroy() {
        // The view is removed from its parent before stopLoading and destroy.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * Times each page load and reports it, keeps link loads inside this view, and shows the fail
     * view when a load or the renderer fails.
     */
    private class Link2IntentClient extends WebViewClient {

        /**
         * Uptime in milliseconds when the current page started; 0 means nothing is being timed.
         * Each report resets it, so one start gives at most one report.
         */
        private long pageStartTime;

        /**
         * The caller's listener is asked first. Next, any url containing the app scheme is
         * dropped. Every other url is loaded into the same view. Because the method returns true
         * on every path, the system never hands the link on.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (overrideUrlLoadingListener != null && overrideUrlLoadingListener.interceptOverrideUrlLoading(url)) {
                return true;
            }
            // Links with the app scheme are swallowed instead of loaded
            if (!TextUtils.isEmpty(url) && url.contains("jalsalia://")) {
                VSLog.debug("shouldOverride url:contains jalsalia://");
                return true;
            }
            VSLog.debug("............... webview shouldOrderrideUrlLoading url:" + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Example: a start at uptime 1000 and a finish at 1350 reports 350 ms with status 200.
            if (pageStartTime > 0) {
                long timeUsed = SystemClock.uptimeMillis()-pageStartTime;
                WebViewMetrics.reportWebViewStatus(url, 200, timeUsed);
                pageStartTime = 0;
            }
            super.onPageFinished(view, url);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            // When loadFailed is still set, the fail view stays up over the page that just
            // finished.
            if (!loadFailed) {
                loadFailView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStartTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Uses the same timing as onPageFinished, but the status sent is the WebView error
            // code.
            if (pageStartTime > 0) {
                long timeUsed = SystemClock.uptimeMillis()-pageStartTime;
                // The error is reported against failingUrl, the page whose load failed.
                WebViewMetrics.reportWebViewStatus(failingUrl, errorCode, timeUsed);
                pageStartTime = 0;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The fail view appears only when DeviceInfo2 reports no network; other errors leave
            // the page as it is.
            if (!DeviceInfo2.isNetworkConnected()) {
                loadFailed = true;
                showLoadFailView(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reload() only starts the load, so loadFailed is cleared before the page
                        // finishes, and the next onPageFinished hides the fail view.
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
                // A render crash is reported with status -1000 and a duration of 0, whatever
                // timing was running.
                WebViewMetrics.reportWebViewStatus(view != null? view.getUrl() : "", -1000, 0);
            } catch (Throwable e) {
            }
            loadFailed = true;
            showLoadFailView(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (webView != null) {
                            webView.reload();
                        } else {
                            reload();
                        }
                    } catch (Throwable e) {
                    }
                    loadFailed = false;
                }
            }, loadFailView);
            // Returning true tells the system the crash was handled, so the app process keeps
            // running.
            return true;
        }
    }

    /**
     * Shows the given fail view and replaces its retry listener; a null view does nothing. The
     * context argument is not used.
     */
    public void showLoadFailView(Context context, View.OnClickListener listener, LoadFailView loadFailedView) {
        if (loadFailedView != null) {
            loadFailedView.setVisibility(View.VISIBLE);
            loadFailedView.setRefreshOnClickListener(listener);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        // The previous bar is hidden before the swap. progressBar must not be null.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        this.progressBar = progressBar;
        progressBar.setProgress(0);
    }
}
