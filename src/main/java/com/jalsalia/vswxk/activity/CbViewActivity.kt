/*
 * Shows a web page in a pull-to-refresh Cordova web view and hands most behaviour to an ICBWebView
 * delegate whose class arrives in the launching intent. createDelegate instantiates that class and
 * gives it the activity, and onCreate lets it set up and read the intent before the base activity
 * builds the screen. initView then builds the title bar, the web view (its URL and pull-refresh
 * flag come from the delegate) and the load-fail view, and passes all three to the delegate.
 * Lifecycle, broadcast, key, state and ad-info calls are forwarded to the delegate, mostly before
 * the base class handles them.
 */
package com.jalsalia.vswxk.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import app.ad.AdInfo
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.ralvevo.jalsalia.commons.cordova.IGetTitleBar
import com.ralvevo.jalsalia.commons.cordova.R
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView
import com.jalsalia.vswxk.base.baseview.CordovaBaseActivity
import com.jalsalia.vswxk.base.ui.widget.CordovaTitleBarView
import com.jalsalia.vswxk.base.ui.widget.LoadFailView
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView
import com.jalsalia.vswxk.base.utils.WebViewHelper
import com.jalsalia.vswxk.promotion.ui.utils.H5FaceVerifyHandler

class CbViewActivity : CordovaBaseActivity(), AdInfo, IGetTitleBar {
    private lateinit var titleBarView: CordovaTitleBarView
    private lateinit var webView: TencentPullRefreshForCordovaWebView
    private lateinit var loadFaiView: LoadFailView
    /**
     * Created with the first web view and unregistered in onDestroy.
     */
    private var h5FaceVerifyHandler: H5FaceVerifyHandler? = null
    /**
     * Null when the intent names no delegate class; forwarding methods use safe calls, so a null
     * delegate is simply skipped.
     */
    private var delegate: ICBWebView? = null

    override fun provideLayoutResId() = ResourceIds3.activityCbView

    override fun onCreate(savedInstanceState: Bundle?) {
        delegate = createDelegate(this)
        // With no DELEGATE_CLASS extra there is no delegate, and the activity finishes right
        // after calling super.onCreate.
        if (delegate == null) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        delegate!!.onCreate(savedInstanceState)
        // the delegate must be fully set up before super.onCreate runs
        delegate!!.initData(intent)
        super.onCreate(savedInstanceState)
    }

    /**
     * Left empty because intent data goes to the delegate's initData in onCreate.
     */
    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        delegate?.run {
            initWebView(getInitWebViewUrl(), pullRefreshEnable())
            // If construction failed, initWebView has already called finish and left webView
            // unset, so the load-fail view and the delegate's view setup are skipped.
            if (!this@CbViewActivity::webView.isInitialized) return@run
            initLoadFailView()
            initView(titleBarView, webView, loadFaiView)
        }

    }

    override fun initListener(){}

    private fun initTitleBar() {
        if (!this::titleBarView.isInitialized) {
            titleBarView = findViewById(ResourceIds2.titleBar)
        }
    }

    /* init h5 protocol
    * */
    private fun initWebView(url: String, isOpenRefresh: Boolean) {
        // Construction and listener wiring happen only once; a later call reuses the instance and
        // only repeats the cookie sync, container swap and load below.
        if (!this::webView.isInitialized) {
            try {
                webView = TencentPullRefreshForCordovaWebView(this, url, isOpenRefresh)
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
                return
            }

            if (h5FaceVerifyHandler == null) {
                h5FaceVerifyHandler = H5FaceVerifyHandler(webView.webView as VipCordovaWebView).register()
            }

            // A received page title is shown only when the delegate's own title is null or empty.
            webView.setTitleListener { receivedTitle ->
                if (delegate?.getTitle().isNullOrEmpty()) titleBarView.setTitle(receivedTitle)
            }

            webView.setPageStateListener { isNormal ->
                titleBarView.showLeftBackBtn(isNormal)
            }


            webView.setPageStartCallback { onPageStart() }
        }

        val params = WebViewHelper.getCommonParams()
        // The delegate is given the common params before they are synced as cookies.
        delegate?.beforeSetCookie(params)

        WebViewHelper.syncCookies(this, params, false)
        webView.webView.settings.setSupportMultipleWindows(true)
        val contentView = webView.contentView
        val fl_web_view = findViewById<ViewGroup>(ResourceIds2.webViewContainer)
        // Clearing the container first keeps a single web view content in it when this runs again.
        fl_web_view.removeAllViews()
        fl_web_view.addView(contentView, 0)
        webView.setProgressAutoHide(true)
        webView.loadUrl(url)
        webView.logCookies()
    }


    private fun initLoadFailView() {
        // The load-fail view is looked up inside the web view's content view, so webView must
        // already be built.
        loadFaiView = webView.contentView.findViewById(ResourceIds2.loadFailView)
        loadFaiView.showBackBtn(false)
        loadFaiView.setVisibility(View.GONE)
        // Retry taps go to the delegate's doRefresh rather than reloading here.
        loadFaiView.setRefreshOnClickListener { v -> delegate?.doRefresh() }
    }

    private fun onPageStart() {
        // Each page start hides the right nav button in the title bar's right panel.
        hideRightNavButton()
    }


    override fun onResume() {
        delegate?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        h5FaceVerifyHandler?.unregister()
        // webView may be unset if construction failed or onCreate finished early without a
        // delegate.
        if (this::webView.isInitialized) webView.destroy()
        delegate?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        delegate?.onPause()
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        delegate?.onNewIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onReceiveBroadcast(action: String, intent: Intent?) {
        // Unlike the other forwards, the base class handles the broadcast before the delegate
        // does.
        super.onReceiveBroadcast(action, intent)
        delegate?.onReceiveBroadcast(action, intent)
    }

    /**
     * 添加委托类广播事件
     */
    override fun provideBroadcastActions(): Array<String>? {
        val superActions = super.provideBroadcastActions()
        val delegateActions = delegate?.provideBroadcastActions()
        // Example: super [A, B] and delegate [C] give [A, B, C]; when one side is null or empty,
        // the other is returned as is, which may itself be null.
        if (delegateActions == null || delegateActions.isEmpty()) return superActions
        return if (superActions == null || superActions.isEmpty()) delegateActions
        else Array(delegateActions.size + superActions.size) { if (it < superActions.size) superActions[it] else delegateActions[it - superActions.size] }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With a delegate, its result fully replaces the default key handling; super runs only
        // when there is no delegate.
        if (delegate != null) return delegate!!.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        delegate?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        delegate?.onRestoreInstanceState(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        delegate?.onWindowFocusChanged(hasFocus)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onStart() {
        delegate?.onStart()
        super.onStart()
    }

    override fun getAdCode(): String {
        val info = delegate?.getAdCode()
        // A missing delegate or null value becomes an empty string, since these overrides return
        // non-null.
        if(info == null) return ""
        return info
    }

    override fun getOriginid(): String {
        val info = delegate?.getOriginid()
        if(info == null) return ""
        return info
    }

    override fun getSchemeCode(): String {
        val schemeCode = delegate?.getSchemeCode()
        if(schemeCode == null) return ""
        return schemeCode
    }

    /**
     * title bar right panel
     */
    override fun getRightPanel() : ViewGroup? {
        // Null until initTitleBar has looked up the title bar.
        return if(this::titleBarView.isInitialized) titleBarView.getRightPanel() else null
    }

    private fun hideRightNavButton(){
        getRightPanel()?.findViewById<View>(R.id.right_nav_button)?.visibility = View.GONE
    }

    companion object {
        const val URL : String = "url"
        /**
         * The extra must hold a Class implementing ICBWebView with an accessible no-argument
         * constructor.
         */
        const val DELEGATE_CLASS : String = "delegate_class"

        private fun createDelegate(activity: CbViewActivity) : ICBWebView?{
            // A missing or non-Class extra yields null, and so no delegate.
            val delegateClass = activity.intent.getSerializableExtra(DELEGATE_CLASS) as? Class<*>
            // newInstance throws if no accessible no-argument constructor exists, and a class not
            // implementing ICBWebView fails the cast.
            val delegate = if(delegateClass != null) delegateClass.newInstance() as ICBWebView else null
            // The delegate receives the activity before any of its lifecycle methods are called.
            delegate?.setActivity(activity)
            return delegate
        }
    }
}
