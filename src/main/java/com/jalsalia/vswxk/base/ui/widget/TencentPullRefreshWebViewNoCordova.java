/*
 * Wraps an X5 web view inside a pull-to-refresh layout, together with a progress bar and a
 * load-failure view, and exposes loading, navigation, cookie and screenshot operations on it. The
 * constructor inflates the layout and wires the callbacks, and the caller then adds the root view
 * to its screen and starts loading through loadData or loadUrl. The chrome client drives the
 * progress bar and, when progress reaches 100, triggers a single screenshot. The view client
 * routes links, records the page's description through a JavaScript bridge, and shows or hides the
 * failure view. The mErrorState flag is shared between the error and page-finished callbacks so
 * that a page finishing after a network failure does not hide the failure view.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.tencentWeb.utils.X5WebView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshTecentWebViewNoCordova;
import com.jalsalia.vswxk.base.utils.H5ErrorReportUtils;
import com.jalsalia.vswxk.base.utils.LogHelper;
import com.jalsalia.vswxk.promotion.service.ScreenManager;

import java.util.HashMap;
import java.util.Map;

public class TencentPullRefreshWebViewNoCordova {

    private Context mContext;
    private LayoutInflater mInflater;
    private View mRootView;

    private ProgressBar web_progress;

    private PullToRefreshTecentWebViewNoCordova refreshWebView;
    private X5WebView subject_web;

    private LoadFailView mLoadFailView;

    private String url;
    /**
     * Read by initViews, so it must be assigned before initViews runs, as the three-argument
     * constructor does.
     */
    boolean bPullRefreshEnable = true;
    /**
     * Set only when a load error happens while the network is unavailable, and cleared when the
     * retry button is clicked.
     */
    private boolean mErrorState = false;

    /**
     * Filled asynchronously by the JavaScript bridge after each page finishes, so it stays null
     * until the first page reports a description.
     */
    private String mWebDescription = null;

    private OnPageFinishedListener onPageFinishedListener;

    private Map<String, String> cookies;

    /**
     * When false, the progress bar is left visible at 100 instead of being hidden.
     */
    private boolean isNeedDismissWhenFinished = true;
    /**
     * Ensures at most one screenshot per instance; it is cleared only after a capture actually
     * happens.
     */
    boolean isFirstScreen = true;

    /**
     * Defaults pull-to-refresh to enabled.
     */
    public TencentPullRefreshWebViewNoCordova(Context context, String url) {
        this(context, url, true);
    }

    public TencentPullRefreshWebViewNoCordova(Context context, String url, boolean canPullRefresh) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.url = url;
        this.bPullRefreshEnable = canPullRefresh;
        initViews();
    }

    private void initViews() {
        mRootView = mInflater.inflate(R.layout.specical_channel_web_nocordova, null);
        mLoadFailView = (LoadFailView) mRootView.findViewById(R.id.cv_load_fail);
        refreshWebView = (PullToRefreshTecentWebViewNoCordova)mRootView.findViewById(R.id.subject_web);
        refreshWebView.setPullRefreshEnabled(bPullRefreshEnable);
        // A pull reloads the page and ends the refresh animation straight away, without waiting
        // for the reload to finish.
        refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<X5WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<X5WebView> refreshView) {
                if (subject_web != null) {
                    subject_web.reload();
                }
                refreshWebView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<X5WebView> refreshView) {

            }
        });
        subject_web = refreshWebView.getRefreshableView();

        web_progress = (ProgressBar) mRootView.findViewById(R.id.web_progress);

        subject_web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        subject_web.setDownloadListener(new TopicViewDownloader());

        subject_web.getSettings().setJavaScriptEnabled(true);
        // Registered under the name that the script injected in onPageFinished calls back into.
        subject_web.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // API 19 及以上直接自动加载图片，否则等页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            subject_web.getSettings().setLoadsImagesAutomatically(true);
        } else {
            subject_web.getSettings().setLoadsImagesAutomatically(false);
        }

        subject_web.setWebViewClient(new Link2IntentClient());
        subject_web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgressBar(view, newProgress);
                if (newProgress == 100) {
                    // Uses the view's current URL, which can differ from the URL originally
                    // requested after redirects.
                    shouldCaptureScreen(view.getUrl());
                }
            }

        });

    }

    /**
     * Replaces the built-in bar with a caller-supplied one, hiding the built-in bar so only one is
     * shown; progressbar must not be null, because its progress is reset to 0 right away.
     */
    public void setProgressBar(ProgressBar progressbar ,boolean isNeedDismissWhenFinished){
        if (web_progress != null) {
            web_progress.setVisibility(View.GONE);
        }
        web_progress = progressbar;
        web_progress.setProgress(0);
        this.isNeedDismissWhenFinished = isNeedDismissWhenFinished;
    }

    public void hideProgressBarAtLast(boolean hide){
        isNeedDismissWhenFinished = hide;
    }

    private void updateProgressBar(WebView view, int newProgress) {

        if (newProgress < 100) {
            web_progress.setVisibility(View.VISIBLE);
            web_progress.setProgress(newProgress);
        } else {
            web_progress.setProgress(100);
            String url = view.getUrl();
            if (url != null && url.contains("redirect.php")) { // redirect 页面不隐藏进度条
                return;
            }
            if (isNeedDismissWhenFinished) {
                web_progress.setVisibility(View.GONE);
            }
        }

    }
    private void shouldCaptureScreen(String url)
    {
        // The check is asked of ScreenManager for each finished load until one capture has been
        // taken.
        if(isFirstScreen && ScreenManager.shouldScreenShot(url))
        {
            saveSreenBitmap();
            isFirstScreen = false;
        }
    }


    /**
     * The ctx argument is not used; a null loadFailView does nothing.
     */
    public void setFailViewShow(Context ctx, View.OnClickListener updateListener, LoadFailView loadFailView) {
        if (loadFailView != null) {
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setRefreshOnClickListener(updateListener);
        }
    }

    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    public void setOnScrollChangeCallback(X5WebView.OnScrollChangedCallback onScrollChangedCallback) {
        if (onScrollChangedCallback != null && subject_web != null) {
            subject_web.setOnScrollChangedCallback(onScrollChangedCallback);
        }
    }

    public void cancelOnScrollChangeCallback(){
        if (subject_web != null) {
            subject_web.cancelOnScrollChangedCallback();
        }
    }

    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
        // A null or empty map is stored but writes no cookies.
        if (cookies != null && cookies.keySet().size() > 0) {
            CookieSyncManager.createInstance(mContext.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            String cookie_doamin = ".mall.example";
            // Every entry is written as "key=value" on one fixed domain; for example, {"sid":"a1"}
            // sets "sid=a1".
            for(String k: cookies.keySet()){
                String line = k + "=" + cookies.get(k);
                cookieManager.setCookie(cookie_doamin, line);
            }
            CookieSyncManager.getInstance().sync();

            // Read back only for the debug log, to show what the cookie store now holds for that
            // domain.
            String cookieStr = cookieManager.getCookie(cookie_doamin);
            Log.d(TencentPullRefreshWebView.class.getName(), "cookie:" + cookieStr);

        }
    }

    public View getRootView() {
        return mRootView;
    }

    public WebView getWebView() {
        return subject_web;
    }

    public String getUrl() {
        return subject_web.getUrl();
    }

    public String getWebTitleStr() {
        return subject_web.getTitle();
    }

    public String getWebDescription() {
        return mWebDescription;
    }


    /**
     * Leaves the drawing cache enabled after the call, and returns null when no web view exists.
     */
    public Bitmap getScreenShotBitmap() {
        if (subject_web == null) {
            return null;
        }
        subject_web.setDrawingCacheEnabled(true);
        return subject_web.getDrawingCache();
    }

    /**
     * The bitmap covers the whole captured picture rather than only the visible area, at 4 bytes
     * per pixel; for example, a 1080 by 5000 picture needs 1080 × 5000 × 4 = 21,600,000 bytes.
     */
    public Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * Returns whatever ScreenManager produces for the saved screenshot; the web view itself is not
     * read here.
     */
    public String saveSreenBitmap() {
        String screenUrl = ScreenManager.saveScreenBitmapUseVipLog(mContext);
        return screenUrl;
    }

    /**
     * After destroy the web view must not be used again, and the other methods still dereference
     * it.
     */
    public void recycle(){
        subject_web.removeAllViews();
        // The false flag asks to keep the disk cache files and clear only the in-memory cache.
        subject_web.clearCache(false);
        subject_web.destroy();
    }

    public void loadData() {
        loadUrl(url);
    }

    /**
     * An empty header map is sent; below FROYO, the overload without headers is used instead.
     */
    public void loadUrl(String url) {
        Log.d(TencentPullRefreshWebView.class.getName(), " execute load url :" + url);
        Map<String, String> header = new HashMap<String, String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            subject_web.loadUrl(url);
        } else {
            subject_web.loadUrl(url, header);
        }
    }

    public boolean canGoBack(){
        return subject_web == null ? false: subject_web.canGoBack();
    }

    public void goBack() {
        if (subject_web != null && subject_web.canGoBack()) {
            subject_web.goBack();
        }
    }

    public void reload() {
        subject_web.reload();
    }


    /**
     * Static, and uses the application context, so it wipes every cookie in the X5 store, not just
     * those set by setCookies.
     */
    public static void clearCookies() {
        Context context = BaseApplication.getAppContext();
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns true only when the back key was used to move back in the page history; otherwise the
     * caller should handle the key itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean consumeFlag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && subject_web.canGoBack()) {
            subject_web.goBack(); // goBack()表示返回WebView的上一页面
            consumeFlag = true;
        }
        return consumeFlag;
    }
    
    /**
     * Hands any download URL to the system through an ACTION_VIEW intent instead of downloading
     * inside the app; failures such as no matching app are caught and printed.
     */
    private class TopicViewDownloader implements DownloadListener {

    	@Override
    	public void onDownloadStart(String url, String userAgent,
    			String contentDisposition, String mimetype, long contentLength) {
    		if(null != url)
    		{
    			try
    			{
	    			Uri uri = Uri.parse(url);
    		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		        mContext.startActivity(intent);
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    		}
    	}
    }
    
    private class Link2IntentClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for the current URL lets the web view load it itself, so a reload of
            // the same page is not redirected.
            if (Utils.isEquals(url, view.getUrl())) {
                return false;
            }
            LogHelper.info("shouldOverrideUrlLoading", "url:" + url);
            // Any URL not starting with "http", for example a custom app scheme, is sent out as an
            // intent and the web view load is cancelled by returning true; "https" URLs also start
            // with "http", so they stay in the web view.
            if (!url.startsWith("http")) {// 自定义scheme
                // 根据Url 启动app
                LogHelper.info("shouldOverrideUrlLoading", "处理自定义scheme url:" + url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            } else {
                // Loads the link explicitly in this same view, and then also returns false.
                view.loadUrl(url);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view,String url ) {
        	// Reads the content of the first element named "description" and passes it to the
        	// bridge; if the page has no such element, the script throws and mWebDescription keeps
        	// its previous value.
        	view.loadUrl("javascript:window.local_obj.getWebDescription(document.getElementsByName('description')[0].content);");
        	super.onPageFinished(view, url);
            // Turns automatic image loading back on for devices below KitKat, where initViews
            // switched it off.
            if (!subject_web.getSettings().getLoadsImagesAutomatically()) {
                subject_web.getSettings().setLoadsImagesAutomatically(true);
            }
            // Keeps the failure view on screen when the page finished after a network error.
            if(!mErrorState){
            	mLoadFailView.setVisibility(View.GONE);
            }
            // The listener runs after the failure view has been updated.
            if(onPageFinishedListener != null){
            	onPageFinishedListener.onPageFinished(view,url);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failure view is shown only when the network is down; other errors are only
            // reported.
            if (!Utils.isNetworkAvailable()) {
                mErrorState = true;
                setFailViewShow(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Retries the URL passed to the constructor, not the page that failed.
                    	loadData();
                        mErrorState = false;
                    }
                }, mLoadFailView);
            }
            H5ErrorReportUtils.report(TencentPullRefreshWebView.class.getSimpleName(), errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Every SSL error cancels the load, whatever the error is.
            handler.cancel();
        }
    }
    
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getWebDescription(String webDescription) {
            mWebDescription = webDescription;
            Log.d(TencentPullRefreshWebView.class.getName(), "webview description : " + webDescription);
        }
    }

    /**
     * Lets the host react after each page finishes, following the built-in failure-view handling.
     */
    public interface OnPageFinishedListener{
    	void onPageFinished(WebView view,String url);
    }
}
