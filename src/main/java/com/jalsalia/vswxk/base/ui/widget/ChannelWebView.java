/*
 * Wraps a pull-to-refresh web view inflated from a layout and offers its root view plus loading,
 * navigation, cookie and screenshot helpers. The constructor inflates and configures everything at
 * once, so a caller adds getRootView() to its hierarchy and then calls loadData() or loadUrl().
 * Link2IntentClient hands non-http links to other apps, and after each page it runs a script that
 * sends the page's meta description through the local_obj bridge into mWebDescription, while the
 * chrome client records the title. Load progress drives a progress bar and closes the progress
 * dialog, and a load that fails with no network shows the fail view until the user retries.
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

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshWebViewEx;
import com.jalsalia.vswxk.base.utils.H5ErrorReportUtils;
import com.jalsalia.vswxk.base.utils.LogHelper;
import com.jalsalia.vswxk.base.utils.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道页使用的WebView 
 */
public class ChannelWebView {
	private LayoutInflater mInflater;	
	private Context mContext;
	private String url;
	private ObservableWebView subject_web;
	private ProgressBar web_progress;
	private Link2IntentClient mLink2IntentClient;
	private LoadFailView mLoadFailView;
	private View web_topic;
	private View mRootView;
    /**
     * Read only in initViews, so changing it after construction does not affect the refresh view.
     */
    boolean bPullRefreshEnable = true;

    private OnPageFinishedListener onPageFinishedListener;
    private PullToRefreshWebViewEx refreshWebView;		
    private Map<String, String> cookies;

	/**
	 * Set when a load fails with no network, so onPageFinished leaves the fail view showing; the
	 * retry click clears it.
	 */
	private boolean mErrorState = false;
	private ObservableWebView.OnScrollChangedCallback onScrollChangedCallback;
	
	
	/**
	 * Null until the chrome client receives a title; each new page's title replaces it.
	 */
	private String mWebTitleStr = null;
	/**
	 * Filled by the JS bridge after a page finishes; null until a page has reported a description.
	 */
	private String mWebDescription = null;
	
	/*
	 * 在部分特殊的页面中（直接加载html，且未延迟到DOMReady事件回调后执行progressbar#setVisibility）,progressbar仍会闪烁显示而不影响主线程执行。这里提供开关可以让特殊的页面关闭progresbar显示变化。
	 * true:onProgressChanged，status(100)会触发隐藏progressbar,false:不触发
	 */
	private boolean isNeedDismissWhenFinished = false;
	/**
	 * Pull-to-refresh is enabled by default.
	 */
	public ChannelWebView(Context context,String url){
		this(context, url, true);
	}
	
	/**
	 * 初始化
	 * @param context      上下文
	 * @param url     	   网页地址
	 * @param bPullRefreshEnable  是否允许下拉刷新
	 */
	public ChannelWebView(Context context,String url,boolean bPullRefreshEnable){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.url = url;
        this.bPullRefreshEnable = bPullRefreshEnable;
		// Must run last, since it reads mInflater, mContext and bPullRefreshEnable set above.
		initViews();
	}
	
	private void initViews(){
		// Inflated with no parent; the caller attaches it through getRootView().
		mRootView  = mInflater.inflate(R.layout.specical_channel_web, null);
		web_topic = mRootView.findViewById(R.id.web_topic);
		mLoadFailView = (LoadFailView)mRootView.findViewById(R.id.cv_load_fail);
        refreshWebView = (PullToRefreshWebViewEx) mRootView.findViewById(R.id.subject_web);
        refreshWebView.setPullRefreshEnabled(bPullRefreshEnable);
        refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NormalWebView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NormalWebView> refreshView) {
                // subject_web is assigned only after this listener is registered, hence the null
                // check.
                if(subject_web != null) {
                    subject_web.reload();
                }
                // The refresh animation ends at once, without waiting for the reloaded page to
                // finish.
                refreshWebView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NormalWebView> refreshView) {

            }
        });
        subject_web = (ObservableWebView) refreshWebView.getRefreshableView();
        web_progress = (ProgressBar)mRootView.findViewById(R.id.web_progress);
		web_topic.setVisibility(View.VISIBLE);
		subject_web.getSettings().setBuiltInZoomControls(false);
		subject_web.getSettings().setSupportZoom(true);
    	subject_web.getSettings().setJavaScriptEnabled(true);
    	// The onPageFinished script calls this bridge by the name local_obj, so both names must
    	// stay the same.
    	subject_web.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
    	subject_web.setDrawingCacheEnabled(true);
		subject_web.getSettings().setDomStorageEnabled(true);
		subject_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		subject_web.getSettings().setDatabaseEnabled(true);

		// The database and app cache share one directory under the app's private files directory.
		String cacheDirPath = mContext.getFilesDir().getAbsolutePath()+ "/webFileCache";
        subject_web.getSettings().setDatabasePath(cacheDirPath);			
        subject_web.getSettings().setAppCachePath(cacheDirPath);
        subject_web.getSettings().setAppCacheEnabled(true);
    	subject_web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);	
        subject_web.setDownloadListener(new TopicViewDownloader());
		WebViewHelper.setUserAgent(subject_web);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    	}
    	// Before KitKat, images are held back until onPageFinished turns automatic loading back
    	// on.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    		subject_web.getSettings().setLoadsImagesAutomatically(true);
    	}
    	else{
    		subject_web.getSettings().setLoadsImagesAutomatically(false);
    	}
    	mLink2IntentClient = new Link2IntentClient();
    	subject_web.setWebViewClient(mLink2IntentClient);
        subject_web.setWebChromeClient(new WebChromeClient(){
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mWebTitleStr = title;
            };

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar is shown and follows progress; at 100 it is filled and the
                // dialog closed, but the bar is hidden only when isNeedDismissWhenFinished is
                // true, which is false by default.
                if (newProgress < 100) {
                    web_progress.setVisibility(View.VISIBLE);
                    web_progress.setProgress(newProgress);
                } else {
                    web_progress.setProgress(100);
                    SimpleProgressDialog.dismiss();
                    if(isNeedDismissWhenFinished && web_progress != null) {
                        web_progress.setVisibility(View.GONE);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        });
	}
	
	/**
	 * Swaps in a caller-supplied bar: the old one is hidden, the new one reset to 0, and the flag
	 * decides whether it hides at 100; progressbar must not be null.
	 */
	public void setProgressBar(ProgressBar progressbar,boolean isNeedDismissWhenFinished){
		if(web_progress != null){
			web_progress.setVisibility(View.GONE);
		}
		web_progress = progressbar;
		web_progress.setProgress(0);
		this.isNeedDismissWhenFinished = isNeedDismissWhenFinished;
	}
	
	
	/**
	 * load 错误时服务调用此UI显示
	 * @param context
	 * @param updateOnclick
	 * @param mLoadFailView
	 */
	public void setFailViewShow(Context context, View.OnClickListener updateOnclick, LoadFailView mLoadFailView){
		// Uses the passed view, which shadows the field of the same name; a null view makes this
		// do nothing.
		if(null != mLoadFailView){
			mLoadFailView.setVisibility(View.VISIBLE);
			mLoadFailView.setRefreshOnClickListener(updateOnclick);
		}
	}

    public void setOnPageFinishedListener(OnPageFinishedListener listener){
    	this.onPageFinishedListener = listener;
    }
    
    public void setOnScrollChangeCallback(ObservableWebView.OnScrollChangedCallback callback){
    	// A null callback, or a web view not yet created, leaves the current callback unchanged.
    	if(callback != null && subject_web != null){
    		this.onScrollChangedCallback = callback;
    		subject_web.setOnScrollChangedCallback(callback);
    	}
    }
	
	/**
	 * setting cookies to current web view.
	 * @param mCookies
	 */
	public void setCookies(Map<String, String> mCookies){
		this.cookies = mCookies;
		// The map is stored even when null or empty, but cookies are written only when it has at
		// least one entry.
		if(cookies != null && cookies.keySet().size()>0){
			// The sync manager has to exist before getInstance() and sync() are called below.
			CookieSyncManager.createInstance(mContext);  
            CookieManager cookieManager = CookieManager.getInstance();  
            cookieManager.setAcceptCookie(true);  
            
            // Every entry is set for this one fixed domain, whatever URL is loaded.
            String domainForWeb = ".shop.example";
            for(String key:cookies.keySet()){
                // Each entry becomes a key=value cookie, for example key uid with value 7 gives
                // uid=7.
                cookieManager.setCookie(domainForWeb, key + "=" + cookies.get(key));
            }
            CookieSyncManager.getInstance().sync();  
            Log.d(ChannelWebView.class.getName(), "cookie:"+cookieManager.getCookie(domainForWeb));  
		}
	}

	public View getRootView(){
		return mRootView;
	}
	
	public WebView getWebView(){
		return subject_web;
	}
	
	public boolean getViewStatus(){
		// mLink2IntentClient is always set by initViews in the constructor, so this is true
		// exactly when a URL was passed in.
		return !Utils.isNull(mLink2IntentClient) && this.url != null;
	}
	
	
	/**
	 * load 成功后 返回的url
	 * @return
	 */
	public String getUrl(){
		// The web view's current URL, which can differ from the constructor's url after navigation
		// or redirects.
		return subject_web.getUrl();
	}
	
	/**
	 * # Title
	 * @return
	 */
	public String getWebTitleStr() {
		return mWebTitleStr;
	}

	/**
	 * META# Description
	 * @return
	 */
	public String getWebDescription() {
		return mWebDescription;
	}

	/**
	 * get current WebView's drawingCache as a bitmap
	 * @return Bitmap|null
	 */
	public Bitmap getScreenShotBitmap(){
		if(subject_web == null)
			return null;
		Bitmap bmp = null;
		// The cache is enabled again before reading; the bitmap may be null if it cannot be built.
		subject_web.setDrawingCacheEnabled(true);  
		bmp = subject_web.getDrawingCache();
		return bmp;
	}


    /**
     * 另一种截屏方式：将WebView的Picture绘制到位图上
     * @param webView
     * @return
     */
    public Bitmap captureWebView(WebView webView) {
        // Draws the whole captured page, not only the visible part, into an ARGB_8888 bitmap of
        // the picture's size; a picture with zero width or height makes createBitmap throw.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),
                snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

	/**
	 * The web view is destroyed, so no other method of this object should be called afterwards;
	 * clearCache(false) keeps disk cache files.
	 */
	public void clearCache(){
		subject_web.removeAllViews();
		subject_web.clearCache(false);
		subject_web.destroy();
	}

	public void loadData(){
		// Loads the constructor's url, not the page now shown; the fail view's retry goes through
		// here.
		loadUrl(this.url);
	}
	
	/**
	 * load url
	 * @param url
	 */
	public void loadUrl(String url){
		Log.d(ChannelWebView.class.getName(), " execute load url :"+url);
		// The header map stays empty, so both branches send no extra headers.
		Map<String,String> headers=new HashMap<String,String>();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
			subject_web.loadUrl(url);
		}else{
			subject_web.loadUrl(url,headers);
		}
	}

	public boolean canGoBack(){
		return subject_web == null ? false:subject_web.canGoBack();
	}
	
	public void goBack(){
		if(subject_web!=null)
			if(subject_web.canGoBack()){
				subject_web.goBack();
			}
	}
	
	public void reload(){
		subject_web.reload();
	}
	
	/**
	 * key code event callback
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// True only when Back was used to go back in history, so the caller handles Back itself
		// otherwise.
		boolean rlt = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && subject_web.canGoBack()) {    
			subject_web.goBack();     
			rlt = true;
        }  
		return rlt;
	}
	
	final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getWebDescription(String description){
        	mWebDescription = description;
		  	Log.d(ChannelWebView.class.getName(), "webview description : " + description);
		}
    }
	
	/**
	 * web页面完全显示后的回调 
	 */
	public interface OnPageFinishedListener{
		/**
		 * @param view 当前WEBVIEW实例
		 * @param url  当前显示的URL
		 */
		void onPageFinished(WebView view, String url);
	}
	
	/*** 处理自定义scheme*/
	private class Link2IntentClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		LogHelper.info("shouldOverrideUrlLoading", "url:" + url);
    		boolean bTrue = false;
    		// A link to the page already shown returns false and is left for the web view to
    		// handle.
    		if(Utils.isEquals(url, view.getUrl())) return false;
    		// Any scheme other than http or https goes to the system as ACTION_VIEW in a new task
    		// and counts as handled; if no app accepts it, the exception is printed and the link
    		// is still consumed.
    		if (!url.startsWith("http")) {
				LogHelper.info("shouldOverrideUrlLoading", "处理自定义scheme url:" + url);
    			bTrue = true;
    			try {
	    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
	    					.parse(url));
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	    					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		} else {
    			// http and https links are loaded in this same view, and false is returned.
    			view.loadUrl(url);
    		}
    		
			return bTrue;
    	}
    	
		@Override
		public void onPageFinished(WebView view, String url) {
		    // The script reads the first element named description; on a page without one it
		    // throws, the bridge is not called, and mWebDescription keeps its old value.
		    view.loadUrl("javascript:window.local_obj.getWebDescription(document.getElementsByName('description')[0].content);");
		    super.onPageFinished(view, url);
            // Turns image loading back on where initViews held it off before KitKat.
            if(!subject_web.getSettings().getLoadsImagesAutomatically()){
                subject_web.getSettings().setLoadsImagesAutomatically(true);
            }
			if(!mErrorState)
				mLoadFailView.setVisibility(View.GONE);
	        if(onPageFinishedListener!=null)
	        	onPageFinishedListener.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The fail view appears only when there is no network; any other error is only
			// reported.
			if(!Utils.isNetworkAvailable()){
				mErrorState = true;
				setFailViewShow(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry loads the constructor's url and then clears the error flag, so the
						// next finished page hides the fail view.
						loadData();
						mErrorState = false;
					}
				}, mLoadFailView);
			}
			H5ErrorReportUtils.report(ChannelWebView.class.getSimpleName(), errorCode,description,failingUrl);
		}

		@Override
		public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
			super.onReceivedError(webView, webResourceRequest, webResourceError);
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
			super.onReceivedSslError(webView, sslErrorHandler, sslError);
			// 证书校验失败时不继续加载
			sslErrorHandler.cancel();
		}
	};

	
	/*** 处理 apk　下载*/
	private class TopicViewDownloader implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			try {
                 // Refers to the outer constructor url, not the download url; any download is
                 // handed to the system as ACTION_VIEW, and without FLAG_ACTIVITY_NEW_TASK a
                 // non-Activity context throws, which the catch prints.
                 if(ChannelWebView.this.url != null){
                	 Uri uri = Uri.parse(url);    
                	 Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                	 mContext.startActivity(intent);                     
                 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
