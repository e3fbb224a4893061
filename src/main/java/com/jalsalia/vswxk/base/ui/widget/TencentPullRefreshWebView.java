/*
 * Wraps a pull-to-refresh Cordova web view in an inflated layout with a progress bar and a
 * load-fail view, and passes page events to listeners set by the host screen. The constructor
 * builds and wires the views but loads nothing. reload and loadUrl send whitelisted URLs with area
 * params and replace others with a bundled asset page. Link2IntentClient times loads, rewrites
 * followed http links and shows the fail view on render crashes or offline errors. The loadFailed
 * flag, shared by client callbacks and retry clicks, decides whether a finished page hides the
 * fail view.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import device.DeviceInfo2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.ralvevo.jalsalia.commons.webview.tencent.CordovaChromeClient;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebViewClient;
import com.jalsalia.vswxk.base.tencentWeb.utils.X5CordovaWebView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshTecentWebView;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.base.utils.WebViewMetrics;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.ui.util.DetailUtil;
import com.jalsalia.vswxk.promotion.service.ScreenManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TencentPullRefreshWebView {
    public interface WidgetMarker {
    }

    private static final String logTag = TencentPullRefreshWebView.class.getSimpleName();
    private Context context;
    private LayoutInflater layoutInflater;

    private String startUrl;

    /**
     * Created in initViews and added to the layout's web container; it owns the web view returned
     * by getRefreshableView.
     */
    private PullToRefreshTecentWebView pullToRefreshView;
    private X5CordovaWebView webView;

    private ProgressBar progressBar;
    private View rootView;

    private LoadFailView loadFailView;

    /**
     * Passed to the pull view in initViews and again by setPullRefreshEnable.
     */
    boolean pullRefreshEnabled = true;

    /**
     * Set true when the fail view is shown after an offline error or a render crash, and cleared
     * by its retry click; while true, onPageFinished leaves the fail view visible.
     */
    private boolean loadFailed = false;
    private String pendingUrl = null;
    private String lastUrl = null;

    private TitleListener titleListener;
    private PageNavigationListener pageNavigationListener;
    private OnDiscoverShareListener discoverShareListener;

    /** The page's meta description, reported by the page after each load. */
    private String webDescription;

    /**
     * Run at the top of every onPageStarted, before the Cordova client and before the load timer
     * starts.
     */
    private Runnable pageStartListener;

    /** Goods-page URL patterns that isProductUrl matches against. */
    private ConfiGoodsEntity confiGoodsEntity;

    private String emptyText = "";

    /**
     * 页面加载完成后是否隐藏进度条
     */
    private boolean hideProgressOnLoad = true;

    /**
     * Called from a task posted to the web view after AndroidObject.getmetadata runs; the title
     * may fall back to the view's own title.
     */
    public interface TitleListener {
        public abstract void onTitleReceived(String title);
    }

    /**
     * Receives the page title when share() is called, so the screen builds its own share.
     */
    public interface OnDiscoverShareListener {
        void discoverShare(String title);
    }

    /**
     * Views are built at once, but nothing is loaded here. startUrl is only loaded by reload() or
     * a retry click.
     */
    public TencentPullRefreshWebView(Context context, String startUrl, boolean pullRefreshEnabled) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.startUrl = startUrl;
        this.pullRefreshEnabled = pullRefreshEnabled;
        // Must run after the fields above are set, since it reads context and pullRefreshEnabled.
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the caller must add the view returned by getRootView or
        // getContentView to its own hierarchy.
        rootView = layoutInflater.inflate(ResourceIds3.activity_base_tecentweb, null);
        loadFailView = (LoadFailView) rootView.findViewById(ResourceIds2.loadFailView);

        // initViews runs only from the constructor, so the pull view is always created here.
        if (pullToRefreshView == null) {
            pullToRefreshView = new PullToRefreshTecentWebView(context);
            FrameLayout contentLayout = (FrameLayout) rootView.findViewById(ResourceIds2.web_container);
            // -1 is MATCH_PARENT, so the pull view fills the container in both width and height.
            contentLayout.addView(pullToRefreshView, -1, -1);
        }
        pullToRefreshView.setPullRefreshEnabled(pullRefreshEnabled);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (webView != null) {
                    // Reloads whatever page is showing, unlike reload(), which goes back to
                    // startUrl.
                    webView.reload();
                }
                // Ends the refresh gesture at once without waiting for the reload, so only the
                // progress bar shows the load.
                pullToRefreshView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });

        webView = pullToRefreshView.getRefreshableView();
        progressBar = (ProgressBar) rootView.findViewById(ResourceIds2.web_progress);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new TopicViewDownloader(context));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // Both clients take the context cast to CordovaInterface, so a host context that doesn't
        // implement it throws ClassCastException during construction.
        webView.setWebViewClient(new Link2IntentClient((CordovaInterface) context, webView));
        webView.setWebChromeClient(new CordovaChromeClient((CordovaInterface) context, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The Cordova client handles progress first; the bar is then updated from the same
                // value.
                updateProgressBar(view, newProgress);
            }
        });
        // The name androidObj must match the window.androidObj call injected in onPageFinished.
        webView.addJavascriptInterface(new AndroidObject(), "androidObj");
    }

    /**
     * Below 100, e.g. 40, the bar is made visible and set to 40. At 100 it is filled, then hidden
     * only when hideProgressOnLoad is true and the URL does not contain redirect.php; a null URL
     * counts as not a redirect.
     */
    private void updateProgressBar(WebView view, int newProgress) {
        if (newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setProgress(100);
            // 重定向页面不隐藏进度条
            String url = view.getUrl();
            if (url != null && url.contains("redirect.php")) {
                return;
            }
            if (hideProgressOnLoad) {

                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    public View getRootView() {
        return this.rootView;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public View getContentView() {
        return this.rootView;
    }

    public String getTitle() {
        return webView == null ? null : webView.getTitle();
    }

    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    public String getDescription() {
        return webDescription;
    }

    public String getScreenShotPath() {
        return ScreenManager.saveScreenBitmapUseVipLog(context);
    }

    public void goBack() {
        goBackIfPossible();
    }

    public void destroy() {
        destroyWebView();
    }

    public void setPullRefreshEnable(boolean enabled) {
        // pullToRefreshView is always set by the constructor, so this can be called any time after
        // it.
        pullRefreshEnabled = enabled;
        pullToRefreshView.setPullRefreshEnabled(enabled);
    }

    public void setPageStartListener(Runnable pageStartListener) {
        this.pageStartListener = pageStartListener;
    }

    public void setConfiGoodsEntity(ConfiGoodsEntity confiGoodsEntity) {
        this.confiGoodsEntity = confiGoodsEntity;
    }

    /**
     * True when the goods config is set, its native switch is on and one of its patterns matches.
     */
    public boolean isProductUrl(String url) {
        return DetailUtil.isProductPatternMatcher(confiGoodsEntity, url);
    }

    /**
     * The entrance info parsed from the CPS link goes to the page's calls as business params.
     */
    public void setEntranceInfo(Map<String, String> entranceInfo) {
        webView.addBusinessParams(entranceInfo);
    }

    /**
     * The jump params (position, ad code, scheme code, ...) go to the page's calls as business
     * params.
     */
    public void setJumpParams(HashMap<String, String> params) {
        webView.addBusinessParams(params);
    }

    public void setPageNavigationListener(PageNavigationListener pageNavigationListener) {
        this.pageNavigationListener = pageNavigationListener;
    }

    /**
     * Held for the screen that opens product links itself; its listener declares no callback.
     */
    public interface InterceptProductListener {
    }

    private InterceptProductListener interceptProductListener;

    public void setInterceptProductListener(InterceptProductListener interceptProductListener) {
        this.interceptProductListener = interceptProductListener;
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setShareListener(OnDiscoverShareListener discoverShareListener) {
        this.discoverShareListener = discoverShareListener;
    }

    /**
     * Hands the current page title to the share listener; without one nothing happens.
     */
    public void share() {
        if (discoverShareListener != null) {
            discoverShareListener.discoverShare(getTitle());
        }
    }

    private boolean goingBack = false;

    public void goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            clearGoingBack();
            webView.goBack();
        }
    }

    public void setHideProgressOnLoad(boolean hideProgressOnLoad) {
        this.hideProgressOnLoad = hideProgressOnLoad;
    }

    public void reload() {
        // Loads startUrl through loadUrl, so it gets the same whitelist check and area params; the
        // pull-down gesture reloads the current page instead.
        loadUrl(startUrl);
    }

    public void loadUrl(final String url) {
        // URLs that DeviceInfo2.isEmpty reports as empty are ignored without logging.
        if (!DeviceInfo2.isEmpty(url)) {
            Log.i(logTag, " execute load url :" + url);
            HashMap<String, String> extraHeaders = new HashMap<String, String>();

            if (webView != null) {
                // The whitelist is checked on the URL as given, before appendAreaParams changes
                // it.
                if (MainManager.isWhiteListedUrl(url)) {
                    webView.loadUrl(WebViewHelper.appendAreaParams(url), extraHeaders);
                } else {
                    // Any URL not on the whitelist is replaced by the bundled asset page and never
                    // requested.
                    webView.loadUrl("file:///android_asset/untrusted-page.html");
                }

            }
        }
    }

    public void destroyWebView() {
        CookieSyncManager.createInstance(context);
        try {
            // Clients are detached first so no page callbacks reach this object while the view is
            // cleared and destroyed.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            // The Cordova teardown runs before the platform destroy; any error inside the try is
            // logged and swallowed.
            webView.handleDestroy();
            webView.destroy();
        } catch (Throwable t) {
            Log.e(this.getClass().getSimpleName(), "", t);
        }
    }

    /**
     * Bridge exposed to page JavaScript as androidObj; only its annotated methods are callable
     * from the page.
     */
    private class AndroidObject implements Serializable {

        @JavascriptInterface
        public void getWebDescription(String description) {
            // Null until a page reports it; the last reported value stays until a later report
            // replaces it.
            webDescription = description;
        }

        @JavascriptInterface
        public void getmetadata(String title) {
            // Without a title listener the title is dropped and nothing is posted.
            if (titleListener == null) {
                return;
            }

            if (webView != null) {
                // Posted so the view's title is read and the listener called on the view's thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String title2 = webView.getTitle();
                        String result = title;
                        // 页面用的undefined标题
                        if (TextUtils.equals("undefined", title)) {
                            result = title2;
                        }
                        titleListener.onTitleReceived(result);
                    }
                });
            }
        }
    }

    /**
     * Cordova client that times each page load, rewrites followed links and manages the fail view
     * through the outer fields.
     */
    private class Link2IntentClient extends CordovaWebViewClient {
        /**
         * The time when load begins.
         */
        private long pageStartTime = 0;

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reports once per load: started at 1000 ms and finished at 1450 ms, it reports status
            // 200 with 450 ms, then resets to 0 so a later finish or error reports nothing until
            // the next start.
            if (pageStartTime > 0) {
                WebViewMetrics.reportWebViewStatus(url, 200, SystemClock.uptimeMillis() - pageStartTime);
                pageStartTime = 0;
            }
            Log.i(logTag, "shouldOverride onPageFinished:");
            clearGoingBack();
            // Hands the content of the first element named 'description' to the page object above.
            view.loadUrl("javascript:window.androidObj.getWebDescription(document.getElementsByName('description')[0].content);");
            super.onPageFinished(view, url);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            // A flagged failure keeps the fail view up even though the page finished.
            if (!loadFailed) {
                loadFailView.setVisibility(View.GONE);
            }
            if (pageNavigationListener != null) {
                // The listener learns after every finished load whether back navigation is now
                // possible.
                pageNavigationListener.onNavigationUpdated(canGoBack());
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (pageStartListener != null) {
                pageStartListener.run();
            }
            super.onPageStarted(view, url, favicon);
            pageStartTime = SystemClock.uptimeMillis();
            Log.i(logTag, "pageStartListener onPageStarted:");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (pageStartTime > 0) {
                // Reports the view's current URL rather than failingUrl, with the raw error code
                // as status.
                WebViewMetrics.reportWebViewStatus(view.getUrl(), errorCode, SystemClock.uptimeMillis() - pageStartTime);
                pageStartTime = 0;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The fail view appears only when the device is offline; other errors leave whatever
            // the Cordova client showed.
            if (!DeviceInfo2.isNetworkConnected()) {
                loadFailed = true;
                showLoadFail(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry loads startUrl rather than the failed page, then clears the flag
                        // so the next finished page hides the fail view.
                        reload();
                        loadFailed = false;
                    }
                }, loadFailView);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Every SSL error cancels the load after the Cordova client has seen it.
            handler.cancel();
        }

        @RequiresApi(api = 26)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            //处理是否回调网页打开失败
            try {
                // Reports status -1000 with zero duration; a failure while reporting is ignored so
                // the fail view is still shown.
                WebViewMetrics.reportWebViewStatus(view != null ? view.getUrl() : "", -1000, 0);
            } catch (Throwable t) {

            }
            loadFailed = true;
            showLoadFail(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (webView != null) {
                            // Retry reloads the current page while the view exists, otherwise
                            // loads startUrl; errors are ignored and the flag is cleared either
                            // way.
                            webView.reload();
                        } else {
                            reload();
                        }
                    } catch (Throwable throwable) {
                    }
                    loadFailed = false;
                }
            }, loadFailView);
            // Returning true tells the platform the crash was handled, so the app process is not
            // killed.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to the page already shown is left to the web view.
            if (DeviceInfo2.stringsEqual(url, view.getUrl())) {
                return false;
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Log.i(logTag, "shouldOverride url:" + url);
            // 拦截 jalsalia:// 协议
            if (url.contains("jalsalia://")) {
                Log.i(logTag, "shouldOverride url:" + "contains jalsalia://");
                return true;
            }
            // MainManager gets the current and target URLs first; when it opens the link
            // elsewhere, the web view loads nothing.
            boolean openSucceed = MainManager.openExternalUrl(view.getContext(), view.getUrl(), url);
            if (openSucceed) {
                return true;
            }
            // Links not starting with http, which also covers https, are consumed without loading.
            if (!url.startsWith("http")) {
                return true;
            }
            // The CPS flag is added first, then area params, then default params for every host
            // but the two excluded ones.
            url = WebViewHelper.appendCpsFlag(url);
            url = WebViewHelper.appendAreaParams(url);
            if (!url.contains("auth.vpal.com") && !url.contains("mi.vpal.com/wallet")) {
                url = UrlUtils.addDefaultParams(url);
            }
            Log.i(logTag, "shouldOverride url2:" + url);
            // Loads the rewritten URL in the same view and returns true so the original URL is not
            // loaded as well.
            view.loadUrl(url);
            return true;
        }


        public Link2IntentClient(CordovaInterface ctx) {
            super(ctx);
        }

        public Link2IntentClient(CordovaInterface ctx, CordovaWebView ctv) {
            super(ctx, ctv);

        }

    }

    /**
     * Called before going back and after each finished page, so goingBack is false once navigation
     * settles.
     */
    public void clearGoingBack() {
        goingBack = false;
    }

    private boolean asyncFirst = true;

    /**
     * 当加载失败， 显示失败图
     */
    public void showLoadFail(Context context, View.OnClickListener listener, LoadFailView loadFailView) {
        // With no fail view nothing is shown and the retry listener is not attached; the context
        // argument is not read.
        if (loadFailView != null) {
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setRefreshOnClickListener(listener);
        }
    }

    public interface PageNavigationListener {
        void onNavigationUpdated(boolean canGoBack);
    }
}
