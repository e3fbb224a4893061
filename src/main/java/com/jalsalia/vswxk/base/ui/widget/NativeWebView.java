/*
 * Wraps an inflated layout whose WebView drives a progress bar, title reporting and a load-fail
 * overlay from its own callbacks. initWebView, run by the constructor, finds the views and
 * installs a WebChromeClient that feeds updateProgress and the title listener, plus
 * Link2IntentClient, which times each load for WebViewMetrics, routes link clicks, and shows the
 * overlay when the network is down or the renderer dies. The loadFailed flag is shared by the
 * client and the overlay's retry click. It is set when the overlay appears and cleared after a
 * retry, and while set it keeps onPageFinished from hiding the overlay. destroyWebView ends the
 * WebView's use.
 */
package com.jalsalia.vswxk.base.ui.widget;

import res.CommonParams;
import res.ImageComponent;
import device.DeviceInfo2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.jalsalia.vswxk.base.utils.WebViewMetrics;

import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.manager.MainManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps an inflated layout holding a WebView, a progress bar and a load-fail overlay. The
 * constructor only builds the views; nothing loads until loadUrl or reload is called.
 */
public class NativeWebView {

    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;
    private Context context;
    private LayoutInflater layoutInflater;
    private String url;
    boolean loadOnCreate = true;
    private BackStateListener backStateListener;
    private LoadFailView loadFailView;
    private boolean loadFailed = false;
    private String title = null;
    private String currentUrl = null;
    private TitleListener titleListener;
    private String defaultUrl = "";

    /**
     * When false, the bar stays visible at 100 after a page completes instead of being hidden by
     * updateProgress.
     */
    private boolean hideProgressOnFinish = true;

    /**
     * The url given here is the one reload always returns to; loadUrl with another address does
     * not replace it.
     */
    public NativeWebView(Context context, String url, boolean loadOnCreate) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.url = url;
        this.loadOnCreate = loadOnCreate;
        initWebView();
    }

    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    public View getRootView() {
        return rootView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void setHideProgressOnFinish(boolean hideProgressOnFinish) {
        this.hideProgressOnFinish = hideProgressOnFinish;
    }

    private void initWebView() {
        // Inflated with a null parent, so the root's layout_ attributes only take effect once the
        // caller adds rootView to a container.
        rootView = layoutInflater.inflate(CommonParams.nativeWebViewLayout, null);
        loadFailView = (LoadFailView) rootView.findViewById(ImageComponent.loadFailView);
        webView = (WebView) rootView.findViewById(ImageComponent.webView);
        progressBar = (ProgressBar) rootView.findViewById(ImageComponent.progressBar);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new TopicViewDownloader(context));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.setWebViewClient(new Link2IntentClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // The title is cached even when no listener is set, so it is not lost before
                // setTitleListener is called.
                title = titleStr;
                if (titleListener != null) {
                    titleListener.onTitleChanged(title);
                }
            }
        });

    }
    /**
     * Below 100 the bar is shown and set to the value, e.g. 45 shows 45. At 100 it is filled and
     * hidden only if hideProgressOnFinish is true and the current URL is not a redirect.php page.
     */
    private void updateProgress(WebView webView,
                               int newProgress) {
        if (newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setProgress(100);
            String url = webView.getUrl();
            // a redirect page is followed by another load, so the bar stays visible
            if (url != null && url.contains("redirect.php")) {
                return;
            }
            if (hideProgressOnFinish) {
                progressBar.setVisibility(View.GONE);
            }

        }
    }
    /**
     * pageStartTime belongs to this client: onPageStarted sets it and the first finish or error
     * report clears it, so each started load is reported at most once.
     */
    private class Link2IntentClient extends WebViewClient {

        private long pageStartTime;
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Example: a start at uptime 1000 ms and a finish at 1350 ms reports status 200 with
            // 350 ms. A finish after an error was already reported sees 0 and reports nothing.
            if (pageStartTime > 0) {
                WebViewMetrics.reportWebViewStatus(url, 200, SystemClock.uptimeMillis() - pageStartTime);
                pageStartTime = 0;
            }
            super.onPageFinished(webView, url);
            // Image auto-loading is switched back on after every finished page in case the setting
            // was turned off after initWebView.
            if (!getWebView().getSettings().getLoadsImagesAutomatically()) {
                getWebView().getSettings().setLoadsImagesAutomatically(true);
            }
            // A failed load that still fires onPageFinished keeps the retry overlay up, because
            // loadFailed is still true.
            if (!loadFailed) {
                loadFailView.setVisibility(View.GONE);
            }
            if (backStateListener != null) {
                // The listener hears the back state after each finished page, since navigation
                // history only changes on loads.
                backStateListener.onBackStateChanged(canGoBack());
            }

        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            pageStartTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            if(pageStartTime > 0) {
                WebViewMetrics.reportWebViewStatus(failingUrl, errorCode, SystemClock.uptimeMillis() - pageStartTime);
                pageStartTime = 0;
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (!DeviceInfo2.isNetworkConnected()) {
                loadFailed = true;
                showLoadFail(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reloads the constructor url, not the failing one, and clears
                        // loadFailed only after the load has been started.
                        reload();
                        loadFailed = false;
                    }
                }, loadFailView);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Cancelling means a page with a certificate error is never shown.
            sslErrorHandler.cancel();
        }

        /**
         * Returning true tells the system the app has handled the lost renderer, so the app
         * process is not ended with it.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view,
                                           RenderProcessGoneDetail detail) {
            try {
                // The metrics call is wrapped so that a failure there cannot stop the overlay from
                // appearing. The -1000 code with 0 ms marks a renderer loss.
                WebViewMetrics.reportWebViewStatus(view != null ? view.getUrl() : "", -1000, 0);
            } catch (Throwable t) {

            }
            loadFailed = true;
            showLoadFail(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // The retry prefers reloading the same WebView's current page and falls
                        // back to the constructor url.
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
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if(DeviceInfo2.stringsEqual(url,view.getUrl()))
            {
                return false;
            }

            if (TextUtils.isEmpty(url)) {
                return false;
            }
            VSLog.debug("shouldOverride beginurl:" + url);

            if(url.contains("jalsalia://"))
            {
                VSLog.debug("shouldOverride url:contains jalsalia://");
                return true;
            }

            // The current page URL is passed with the target so openExternalUrl can decide based
            // on where the link came from.
            if (MainManager.openExternalUrl(view.getContext(), view.getUrl(), url)) {
                return true;
            }
            else if(!url.startsWith("http"))
            {
                return true;
            } else {
                // The prefix check also matches https. Loading here and returning true keeps the
                // page in this WebView.
                view.loadUrl(url);
                VSLog.debug("shouldOverride endurl:" + url);
                return true;
            }
        }
    }

    /**
     * This reloads the constructor url, not the page currently shown.
     */
    public void reload() {
        loadUrl(url);
    }

    /**
     * An empty address is ignored. The extra-headers map is always empty.
     */
    public void loadUrl(String url) {
        if (!DeviceInfo2.isEmpty(url)) {
            VSLog.debug(" execute load url :" + url);
            Map<String, String> extraHeaders = new HashMap<>();
            if(webView!=null) {
                webView.loadUrl(url, extraHeaders);
            }
        }

    }

    /**
     * The clients are detached first so no callback reaches this object during teardown. Any
     * exception is logged rather than thrown, and the WebView is unusable afterwards.
     */
    public void destroyWebView() {
        try {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            VSLog.error(e.getMessage());
        }
    }



    /**
     * This shows the overlay and replaces its retry listener each time. With a null overlay
     * nothing happens.
     */
    public void showLoadFail(Context ctx, View.OnClickListener listener, LoadFailView loadFailView) {
        if (loadFailView != null) {
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setRefreshOnClickListener(listener);
        }
    }

    public void setBackStateListener(BackStateListener backStateListener) {
        this.backStateListener = backStateListener;
    }


    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }
    /**
     * Receives each page title as the WebView reports it.
     */
    public interface TitleListener {
        void onTitleChanged(String newTitle);
    }

    /**
     * Receives whether back navigation is possible after each finished page.
     */
    public interface BackStateListener {
        void onBackStateChanged(boolean isCanBack);
    }

}
