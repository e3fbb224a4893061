/*
 * Decides from the page URL whether to show the browse float; if so, it attaches the float and
 * wires WebView scrolling to it. Each scroll change forwards the vertical delta and restarts a 200
 * ms main-thread timer. The float gets an idle notice only after 200 ms with no further change.
 */
package com.jalsalia.vswxk.main.signtaskzone

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalsalia.vswxk.base.tencentWeb.utils.X5CordovaWebView
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView

/**
 * 封装任务浏览浮层的创建与网页滚动联动。
 */
object SignTaskBrowseHostHelper {

    /**
     * 解析 url 中的浏览任务参数并创建浮层，同时监听网页滚动。
     *
     * @param lifecycleOwner 提供倒计时生命周期
     * @param root 加载目标浏览浮层的布局
     * @param url 当前 h5 地址
     * @param fallbackAdCode H5 未携带 adCode 时使用的兜底值
     * @param webView X5 WebView，用于监听滚动
     * @param onFinishClick 点击浏览完成浮层的回调
     */
    @JvmStatic
    fun tryAttachForWeb(
        lifecycleOwner: LifecycleOwner,
        root : ViewGroup,
        url: String?,
        fallbackAdCode: String?,
        webView: TencentPullRefreshForCordovaWebView?,
        onFinishClick: Runnable
    ): SignTaskBrowseFloatView? {
        val config = SignTaskZoneUrlParams.PARSER.parseUrl(url)
        // Non-browse URLs add no view and register no scroll callback.
        if (!config.isBrowseTask) {
            return null
        }
        // The URL's adCode is offered first and the caller's fallback second.
        val resolvedAdCode = SignTaskZoneUrlParams.PARSER.firstNonEmpty(config.adCode, fallbackAdCode)
        // A 100 dp bottom margin overrides attachTo's 120 dp default.
        val browseView = SignTaskBrowseFloatView.attachTo(root,lifecycleOwner.lifecycleScope, config.browseSeconds,
            resolvedAdCode, bottomMarginDp = 100){onFinishClick.run()}
        val handler = Handler(Looper.getMainLooper())
        val idleRunnable = Runnable { notifyScrollIdle(browseView) }
        // With a null webView the float is still shown, but no scroll or idle events ever reach
        // it.
        webView?.setScrollChangedCallback(object : X5CordovaWebView.ScrollChangedCallback {
            override fun onScrollStart(view: WebView, scrollX: Int, scrollY: Int) {
                // no-op
            }

            override fun onScrollChanged(view: WebView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The delta is new minus old, so scrollY 500 after 380 forwards 120.
                browseView.onScrolled(scrollY - oldScrollY)
                // Removing before reposting keeps at most one pending idle notice. Changes at 0,
                // 50 and 120 ms yield a single notice at 320 ms.
                handler.removeCallbacks(idleRunnable)
                handler.postDelayed(idleRunnable, 200L)
            }
        })
        return browseView
    }

    private fun notifyScrollIdle(browseView: SignTaskBrowseFloatView) {
        browseView.onScrollIdle()
    }
}
