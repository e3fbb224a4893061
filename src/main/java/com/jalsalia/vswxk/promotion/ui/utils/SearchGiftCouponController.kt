/*
 * Shows a search-list gift offer. It asks GiftCouponDistributeHelper for a gift for the current
 * keyword. When a gift is ready, it dims the screen and plays an SVG animation in a WebView, moved
 * so the SVG's landing point sits on the float bar's amount card, then hands off to the claim
 * bubble. Helper callbacks reach the inner bridge, which moves the bar between claim and share.
 * Handler timers drive the intro and share flags with touch, back and helper paths; attach must
 * come first, and destroy undoes everything.
 */
package com.jalsalia.vswxk.promotion.ui.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj
import com.jalsalia.vswxk.main.ui.util.OfficialGiftProfitHelper
import com.jalsalia.vswxk.promotion.ui.view.SearchGiftFloatBarView
import com.jalsalia.vswxk.smartmate.business.GiftCouponDistributeHelper
import com.jalsalia.vswxk.smartmate.business.SearchGiftFunnelLogger
import com.jalsalia.vswxk.utils.KeyboardUtils
import app.res2.StringRes

/**
 * 搜索列表礼金浮层控制器；请求/领取复用 GiftCouponDistributeHelper。
 */
class SearchGiftCouponController(
    private val hostActivity: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    /** 承载引导蒙层与 SVG WebView 的容器 */
    private val overlayContainer: ViewGroup,
    private val floatBarView: SearchGiftFloatBarView,
    private val keywordProvider: KeywordProvider,
    private val thirdCategoryProvider: ThirdCategoryProvider,
    private val shareAction: ShareAction
) {

    /**
     * Read again on every request, event, funnel log and bar update, so the keyword may change
     * between calls.
     */
    interface KeywordProvider {
        fun getKeyword(): String?
    }

    /**
     * Passed to the helper's tracking and added to event parameters; null becomes an empty string
     * in events.
     */
    interface ThirdCategoryProvider {
        fun getThirdCategory(): String?
    }

    /**
     * Called only after shareGift has checked that the host is alive and the gift has not ended.
     */
    interface ShareAction {
        fun share(gift: OfficialGiftProfitObj)
    }

    /**
     * isHostAlive gates the controller's UI steps through isAlive; onClaimPrepared fires just
     * before an intro starts; onRequestFailed relays the helper's unavailable reason.
     */
    interface HostCallback {
        fun isHostAlive(): Boolean
        fun onClaimPrepared()
        fun onRequestFailed(reason: String)
    }

    /**
     * Intro timeline, counted from when playIntroThenShowClaim posts its runnables: the handoff
     * runs at 3500 ms, the SVG fade starts at 4500 ms and ends near 4780 ms, and the fallback
     * cleanup runs at 5100 ms, after both.
     */
    companion object {
        /** 搜索列表场景 */
        const val SCENE_SEARCH_LIST: String = "17"
        /** 领取气泡展示前播放的引导 SVG */
        private const val INTRO_ASSET = "search_gift_coupon_receive.svg"
        /**
         * The mask fades over 220 ms at handoff; the WebView fades over 280 ms from the SVG fade
         * time.
         */
        private const val INTRO_MASK_FADE_MS = 220L
        private const val INTRO_WEB_FADE_MS = 280L
        /** 第 4.5 秒 SVG 开始淡出 */
        private const val INTRO_SVG_FADE_AT_MS = 4500L
        /** 第 3.5 秒交接到领取气泡 */
        private const val INTRO_HANDOFF_MS = 3500L
        /** 兜底：第 5.1 秒直接收起引导 */
        private const val INTRO_CLEANUP_MS = 5100L
        /** SVG 设计稿尺寸与落点坐标（375×812 基准） */
        private const val SVG_DESIGN_WIDTH = 375f
        private const val SVG_DESIGN_HEIGHT = 812f
        /**
         * Landing point in design units. It is scaled by the WebView width divided by 375, and the
         * amount card's centre is moved onto it.
         */
        private const val SVG_LANDING_X = 42f
        private const val SVG_LANDING_Y = 726f
        /**
         * Limits reposted alignment attempts while the WebView is unmeasured or the card centre is
         * unknown. One counter serves both cases and is reset on success.
         */
        private const val ALIGN_RETRY_MAX = 12
    }

    /**
     * Set by attach and cleared by destroy. isAlive reads it, so guarded paths do nothing before
     * attach or after destroy.
     */
    private var hostCallback: HostCallback? = null
    /**
     * Built in attach around a bridge bound to that call's callback. Claim, close and request
     * paths do nothing while it is null.
     */
    private var giftHelper: GiftCouponDistributeHelper? = null
    /**
     * Intro timers are posted here and removed by reference, so the runnables below must stay the
     * same instances.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so a listener waiting for the overlay's first nonzero size can be removed once, either
     * on success or on teardown.
     */
    private var overlayLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Reset when an intro starts, when alignment succeeds and in dismissIntro.
     */
    private var alignRetryCount = 0

    /**
     * Built lazily by ensureIntroViews and reused across intros. destroyIntroWebView nulls both,
     * so the next intro rebuilds them.
     */
    private var introMask: View? = null
    private var introWebView: WebView? = null
    /**
     * True from intro start until a dismissal, a back-out, or an SVG fade that finds no visible
     * WebView. Layout, page and alignment callbacks stop once it is false.
     */
    private var showingIntro = false
    /**
     * Set once the claim bubble has been shown for this intro. It makes the handoff run once and
     * lets touches pass through the WebView afterwards.
     */
    private var handoffStarted = false
    private var introSvgPageReady = false
    /** 引导结束后待展示的领取礼金 */
    private var pendingClaimGift: OfficialGiftProfitObj? = null
    /** 已请求查询的关键词，变更时才重新请求 */
    private var requestedForKeyword: String? = null
    /** 搜索召回来源，请求礼金时透传 */
    private var searchRecallSource: String? = null
    /**
     * Returned to the helper as the timg source and added to every tracked event and funnel log.
     */
    private var searchTimg: String? = null

    /**
     * Held as fields so removeCallbacks cancels exactly these posts.
     */
    private val handoffRunnable = Runnable { handoffIntroToClaim() }
    private val svgFadeRunnable = Runnable { fadeOutSvgAndRevealBar() }
    /**
     * A non-forced dismissal keeps pendingClaimGift, so a bubble already shown keeps its gift.
     */
    private val cleanupRunnable = Runnable {
        dismissIntro(force = false, animated = false)
    }

    /**
     * Call before requestAndShow. Each call builds a new helper and replaces the bar's action
     * listener, both bound to the given callback.
     */
    fun attach(hostCallback: HostCallback) {
        this.hostCallback = hostCallback
        giftHelper = GiftCouponDistributeHelper(
            hostActivity,
            lifecycleOwner,
            DistributeCallbackBridge(hostCallback, this),
            object : GiftCouponDistributeHelper.GiftTrackProvider {
                override fun getSearchKeyword(): String? = keywordProvider.getKeyword()

                override fun getThirdCategory(): String? =
                    thirdCategoryProvider.getThirdCategory()

                override fun getTimgSource(): String? = searchTimg

                // The helper's loading state shows as the bar's receiving indicator.
                override fun setLoading(isLoading: Boolean) {
                    floatBarView.setReceiving(isLoading)
                }
            }
        )
        floatBarView.setActionListener(object : SearchGiftFloatBarView.GiftActionListener {
            override fun onShare(gift: OfficialGiftProfitObj) {
                // The bar hides with animation first; shareGift may still refuse an ended gift and
                // show a toast instead.
                floatBarView.hide(true)
                shareGift(gift)
            }

            // Logs the click, hides the bar, then has the helper run the receive request for the
            // search scene. Its outcome comes back through the bridge.
            override fun onClaim(gift: OfficialGiftProfitObj) {
                trackSearchGiftEvent("active_weixiangke_lijin_bubble_click", gift)
                floatBarView.hide(true)
                giftHelper?.requestReceiveOfficialGift(SCENE_SEARCH_LIST, gift)
            }

            override fun onClose() {
                // Falls back to pendingClaimGift when the bar holds no gift; the gift may still be
                // null and is then logged as such.
                val gift = floatBarView.gift ?: pendingClaimGift
                // The close event name depends on the bar's mode; other modes log nothing.
                when (floatBarView.mode) {
                    SearchGiftFloatBarView.Mode.CLAIM -> {
                        trackSearchGiftEvent("active_weixiangke_lijin_bubble_close", gift)
                    }
                    SearchGiftFloatBarView.Mode.SHARE -> {
                        trackSearchGiftEvent("active_weixiangke_lijin_success_bubble_close", gift)
                    }
                    else -> Unit
                }
                // Clears the helper's gift, the pending gift and any running intro (forced), so
                // nothing comes back after the user closes the bar.
                giftHelper?.updateOfficialGiftProfitObj(null)
                pendingClaimGift = null
                dismissIntro(force = true, animated = false)
            }
        })
    }

    /**
     * Only stored; it is sent with the next request.
     */
    fun updateSearchRecallSource(source: String?) {
        searchRecallSource = source
    }

    fun updateSearchTimg(timg: String?) {
        searchTimg = timg
    }

    /**
     * 请求礼金信息并展示结果；同一关键词已在展示时跳过，force 为 true 时强制请求。
     */
    fun requestAndShow(force: Boolean = false) {
        // Also true before attach, since isAlive needs the host callback.
        if (!isAlive()) {
            SearchGiftFunnelLogger.logStageWithImage(
                "life_profit_api",
                "skip",
                "host_dead",
                "hit",
                keywordProvider.getKeyword(),
                searchTimg
            )
            return
        }
        // orEmpty folds null, so repeated null keywords still match requestedForKeyword.
        val keyword = keywordProvider.getKeyword().orEmpty()
        // Skips when this keyword is already being presented: the bar is visible, the intro is
        // running, or a gift is waiting for the handoff. force bypasses both checks.
        if (!force && TextUtils.equals(requestedForKeyword, keyword) &&
            (floatBarView.isShowing() || showingIntro || pendingClaimGift != null)
        ) {
            SearchGiftFunnelLogger.logStageWithImage(
                "life_profit_api",
                "skip",
                "same_keyword_showing",
                "hit",
                keyword,
                searchTimg
            )
            return
        }
        // Also skips when the bar still holds a gift while nothing is showing, so the same keyword
        // is not requested again.
        if (!force && TextUtils.equals(requestedForKeyword, keyword) &&
            giftHelper != null && floatBarView.gift != null
        ) {
            SearchGiftFunnelLogger.logStageWithImage(
                "life_profit_api",
                "skip",
                "same_keyword_showing",
                "hit",
                keyword,
                searchTimg
            )
            return
        }
        // Recorded before the request goes out. The checks above also need something shown or
        // held, so a failure that leaves no gift allows the same keyword to be retried.
        requestedForKeyword = keyword
        giftHelper?.requestOfficialGiftProfit(SCENE_SEARCH_LIST, null, searchRecallSource, keyword)
    }

    /**
     * Timers and the layout listener are stopped first so nothing fires during teardown. The intro
     * is then cleared while the helper still exists, because cancelIntroCompletely also resets the
     * helper's gift. Nulling the callback last makes isAlive false for late posts and fade end
     * actions.
     */
    fun destroy() {
        mainHandler.removeCallbacks(handoffRunnable)
        mainHandler.removeCallbacks(svgFadeRunnable)
        mainHandler.removeCallbacks(cleanupRunnable)
        removeOverlayLayoutListener()
        giftHelper?.markLeftDuringCreating()
        cancelIntroCompletely()
        giftHelper?.dismissDialogs()
        giftHelper = null
        hostCallback = null
    }

    /**
     * 返回键处理：引导中收起蒙层/SVG 并恢复可点态，有待领礼金时直接展示领取气泡。
     * 返回是否已消费返回事件。
     */
    fun handleBackPressed(): Boolean {
        // Back is consumed only while the intro blocks; otherwise the host handles it.
        if (!isIntroBlocking()) return false
        // Captured before the flags are reset below.
        val deferredClaim = pendingClaimGift
        val claimAlreadyShown = handoffStarted
        mainHandler.removeCallbacks(handoffRunnable)
        mainHandler.removeCallbacks(svgFadeRunnable)
        mainHandler.removeCallbacks(cleanupRunnable)
        removeOverlayLayoutListener()
        // In-flight fades are stopped so their end steps do not act on views that are about to be
        // removed.
        introMask?.animate()?.setListener(null)?.cancel()
        introWebView?.animate()?.setListener(null)?.cancel()
        // Unlike dismissIntro, this removes and destroys both intro views; the next intro builds
        // new ones.
        destroyIntroWebView()
        showingIntro = false
        handoffStarted = false
        introSvgPageReady = false
        overlayContainer.isClickable = false
        overlayContainer.isFocusable = false
        // If the handoff already showed the bubble, it is only raised. If a gift was waiting, the
        // claim bubble shows at once without animation and its exposure is logged. Otherwise the
        // bar is hidden.
        if (claimAlreadyShown) {
            floatBarView.bringToFront()
        } else if (deferredClaim != null) {
            floatBarView.setKeywordFallback(keywordProvider.getKeyword())
            floatBarView.show(
                deferredClaim,
                SearchGiftFloatBarView.Mode.CLAIM,
                false
            )
            floatBarView.bringToFront()
            trackSearchGiftEvent(
                "active_weixiangke_lijin_bubble_expose",
                deferredClaim
            )
        } else {
            floatBarView.hide(false)
        }
        return true
    }

    /** 引导进行中，或蒙层/SVG 仍可见时返回 true */
    fun isIntroBlocking(): Boolean = showingIntro || introMask?.visibility == View.VISIBLE ||
        introWebView?.visibility == View.VISIBLE

    /**
     * An inner class, so it can write pendingClaimGift and call private members. The callbacks
     * that receive a scene ignore any scene other than the search list.
     */
    private inner class DistributeCallbackBridge(
        private val callback: HostCallback?,
        private val controller: SearchGiftCouponController
    ) : GiftCouponDistributeHelper.GiftCouponCallback {

        /**
         * False when no callback was given.
         */
        override fun isHostAlive(): Boolean = callback?.isHostAlive() == true

        /**
         * Never skips the dialog. For the search scene it only records the received gift for the
         * later share and close steps.
         */
        override fun shouldSkipSuccessDialog(scene: String, gift: OfficialGiftProfitObj): Boolean {
            if (!TextUtils.equals(SCENE_SEARCH_LIST, scene)) return false
            pendingClaimGift = gift
            return false
        }

        /**
         * The host is notified first, then the gift is kept for the handoff and the intro plays.
         * The bubble itself appears at the 3.5 s handoff or on an earlier tap.
         */
        override fun onGiftReady(scene: String, gift: OfficialGiftProfitObj) {
            if (!TextUtils.equals(SCENE_SEARCH_LIST, scene)) return
            callback?.onClaimPrepared()
            pendingClaimGift = gift
            floatBarView.setKeywordFallback(keywordProvider.getKeyword())
            playIntroThenShowClaim(gift)
        }

        override fun onGiftUnavailable(scene: String, reason: String) {
            if (!TextUtils.equals(SCENE_SEARCH_LIST, scene)) return
            callback?.onRequestFailed(reason)
        }

        /**
         * After the success dialog closes, the same bar switches to share mode for the received
         * gift, unless the host is gone.
         */
        override fun onSuccessDialogClosed(scene: String, gift: OfficialGiftProfitObj) {
            if (!TextUtils.equals(SCENE_SEARCH_LIST, scene)) return
            if (!isAlive()) return
            pendingClaimGift = gift
            floatBarView.setKeywordFallback(keywordProvider.getKeyword())
            floatBarView.switchToShare(gift)
        }

        override fun notifyReceiveStarted() {
            controller.floatBarView.hide(false)
        }

        /**
         * Prefers pendingClaimGift over the bar's gift. A non-empty giftId overwrites that
         * object's giftId in place, and nothing happens when neither gift exists.
         */
        override fun onShareGift(giftId: String?) {
            val giftObj = pendingClaimGift ?: controller.floatBarView.gift ?: return
            if (!TextUtils.isEmpty(giftId)) {
                giftObj.giftId = giftId
            }
            controller.shareGift(giftObj)
        }

    }

    /**
     * If an intro is already running, only the gift is replaced and the current timeline
     * continues. Otherwise flags are reset, the views are built or reused and made opaque and
     * visible, and the overlay is raised and made clickable so it blocks the list below.
     */
    private fun playIntroThenShowClaim(gift: OfficialGiftProfitObj) {
        if (!isAlive()) return
        if (showingIntro) {
            pendingClaimGift = gift
            return
        }
        KeyboardUtils.hideKeyboardForActivity(hostActivity)
        showingIntro = true
        handoffStarted = false
        introSvgPageReady = false
        alignRetryCount = 0
        pendingClaimGift = gift
        ensureIntroViews()
        introMask?.animate()?.cancel()
        introWebView?.animate()?.cancel()
        introMask?.alpha = 1f
        introWebView?.alpha = 1f
        introMask?.visibility = View.VISIBLE
        introWebView?.visibility = View.VISIBLE
        overlayContainer.isClickable = true
        overlayContainer.isFocusable = true
        overlayContainer.bringToFront()

        // 先按设计稿比例定位 WebView，等金额卡片就绪后对齐落点。
        floatBarView.setKeywordFallback(keywordProvider.getKeyword())
        floatBarView.prepareInvisibleAnchor(gift, SearchGiftFloatBarView.Mode.CLAIM)
        // Sizes the WebView now, or after the overlay's first layout, then posts an alignment.
        // onPageFinished aligns again once the SVG is loaded.
        layoutIntroWebViewForAlign()
        loadIntroSvg()

        // Old posts are removed before the new ones, so a restarted intro has exactly one
        // timeline.
        mainHandler.removeCallbacks(handoffRunnable)
        mainHandler.removeCallbacks(svgFadeRunnable)
        mainHandler.removeCallbacks(cleanupRunnable)
        mainHandler.postDelayed(handoffRunnable, INTRO_HANDOFF_MS)
        mainHandler.postDelayed(svgFadeRunnable, INTRO_SVG_FADE_AT_MS)
        mainHandler.postDelayed(cleanupRunnable, INTRO_CLEANUP_MS)
    }

    /**
     * Runs from the 3.5 s timer or a tap on the mask or WebView; handoffStarted turns later calls
     * into no-ops. With no gift waiting it dismisses with force.
     */
    private fun handoffIntroToClaim() {
        if (!isAlive() || handoffStarted) return
        handoffStarted = true
        mainHandler.removeCallbacks(handoffRunnable)
        val gift = pendingClaimGift ?: run {
            dismissIntro(force = true, animated = false)
            return
        }

        // Realigned just before the bubble shows, so the landing point matches the card.
        alignIntroWebViewToAmountCard()
        floatBarView.setKeywordFallback(keywordProvider.getKeyword())
        floatBarView.show(gift, SearchGiftFloatBarView.Mode.CLAIM, true)
        trackSearchGiftEvent(
            eventName = "active_weixiangke_lijin_bubble_expose",
            gift = gift
        )
        // The overlay stays on top so the SVG still draws over the bar, but it stops taking
        // clicks. The WebView's touch handlers now return false, so taps fall through.
        overlayContainer.bringToFront()
        overlayContainer.isClickable = false
        overlayContainer.isFocusable = false
        introWebView?.isClickable = false
        introWebView?.isFocusable = false
        // Only the mask fades here; the SVG keeps playing until the 4.5 s fade.
        fadeOutMaskOnly()
    }

    /**
     * With no visible WebView, it just raises the bar and ends the intro state. Otherwise it fades
     * the SVG over 280 ms, then dismisses without force, which keeps the pending gift for the
     * bubble on screen.
     */
    private fun fadeOutSvgAndRevealBar() {
        if (!isAlive()) return
        val web = introWebView
        if (web == null || web.visibility != View.VISIBLE) {
            floatBarView.bringToFront()
            showingIntro = false
            return
        }
        web.animate()
            .alpha(0f)
            .setDuration(INTRO_WEB_FADE_MS)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                if (!isAlive()) return@withEndAction
                dismissIntro(force = false, animated = false)
                floatBarView.bringToFront()
            }
            .start()
    }

    /**
     * Reached from dismissIntro's animated, non-forced branch.
     */
    private fun fadeOutIntroViews() {
        // 蒙层与 SVG 同时淡出
        fadeOutMaskOnly()
        fadeOutSvgAndRevealBar()
    }

    /**
     * After hiding, alpha goes back to 1 so the next intro starts opaque. This step is skipped if
     * the host died during the fade.
     */
    private fun fadeOutMaskOnly() {
        val mask = introMask ?: return
        if (mask.visibility != View.VISIBLE) return
        mask.animate()
            .alpha(0f)
            .setDuration(INTRO_MASK_FADE_MS)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                if (!isAlive()) return@withEndAction
                mask.visibility = View.GONE
                mask.alpha = 1f
            }
            .start()
    }

    /**
     * Timers and the layout listener are always removed first. force also forgets the pending gift
     * and clears handoffStarted; it is used on close, handoff without a gift, and destroy. A
     * non-forced animated call with a visible view fades out instead of hiding at once.
     */
    private fun dismissIntro(force: Boolean, animated: Boolean) {
        mainHandler.removeCallbacks(handoffRunnable)
        mainHandler.removeCallbacks(svgFadeRunnable)
        mainHandler.removeCallbacks(cleanupRunnable)
        removeOverlayLayoutListener()
        showingIntro = false
        // A non-forced dismissal keeps handoffStarted, so the handoff cannot run a second time.
        handoffStarted = force || handoffStarted
        introSvgPageReady = false
        alignRetryCount = 0
        introMask?.animate()?.setListener(null)?.cancel()
        introWebView?.animate()?.setListener(null)?.cancel()

        if (animated && !force && (introMask?.visibility == View.VISIBLE || introWebView?.visibility == View.VISIBLE)) {
            fadeOutIntroViews()
            return
        }

        // Loading about:blank stops the SVG; onPageFinished ignores that URL.
        introWebView?.stopLoading()
        introWebView?.loadUrl("about:blank")
        introWebView?.alpha = 1f
        introMask?.alpha = 1f
        // Alignment offsets are cleared so the next intro starts from its sized position.
        introWebView?.translationX = 0f
        introWebView?.translationY = 0f
        introWebView?.visibility = View.GONE
        introMask?.visibility = View.GONE
        overlayContainer.isClickable = false
        overlayContainer.isFocusable = false
        if (force) {
            pendingClaimGift = null
            handoffStarted = false
        }
    }

    /**
     * Full teardown used by destroy: forced dismissal, removal of both views, hiding the bar, and
     * clearing both the local gift and the helper's gift.
     */
    private fun cancelIntroCompletely() {
        dismissIntro(force = true, animated = false)
        destroyIntroWebView()
        floatBarView.hide(false)
        pendingClaimGift = null
        giftHelper?.updateOfficialGiftProfitObj(null)
    }

    /**
     * Each event carries the scene tag, the gift as a Gson tree (JSON null when absent), and the
     * keyword, category and timg, with null text as empty strings. Only a claim-bubble exposure
     * while the bar is in claim mode also adds a funnel entry.
     */
    private fun trackSearchGiftEvent(eventName: String, gift: OfficialGiftProfitObj?) {
        val params = JsonObject()
        params.addProperty("scene", "search_list_gift")
        params.add("data", Gson().toJsonTree(gift))
        params.addProperty("content", keywordProvider.getKeyword().orEmpty())
        params.addProperty("third_category", thirdCategoryProvider.getThirdCategory().orEmpty())
        params.addProperty("timg", searchTimg.orEmpty())
        EventTracker.logActivityWithParam(eventName, params)
        // 领取气泡曝光时记录漏斗日志
        if (TextUtils.equals(eventName, "active_weixiangke_lijin_bubble_expose") &&
            floatBarView.mode == SearchGiftFloatBarView.Mode.CLAIM
        ) {
            SearchGiftFunnelLogger.logStageWithImage(
                "show_claim",
                "ok",
                "intro_or_float",
                "hit",
                keywordProvider.getKeyword(),
                searchTimg
            )
        }
    }

    /**
     * An ended gift shows a toast instead of being shared.
     */
    private fun shareGift(gift: OfficialGiftProfitObj) {
        if (!isAlive()) return
        if (OfficialGiftProfitHelper.isGiftEnded(gift)) {
            ToastUtils.showLongToastResId(StringRes.gift_ended_tip)
            return
        }
        shareAction.share(gift)
    }

    /**
     * Builds the mask and WebView once, adding the mask first so the WebView draws above it. Both
     * start GONE, and a tap on either before the handoff triggers the handoff early.
     */
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun ensureIntroViews() {
        if (introWebView != null) return

        val mask = View(hostActivity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#66000000"))
            visibility = View.GONE
            setOnClickListener {
                // 引导未结束时点蒙层 → 立即交接领取气泡（与 handoffRunnable 同路径，幂等）
                handoffIntroToClaim()
            }
        }

        // After handoff the subclass drops its own touch handling, so it does not consume touches.
        val web = object : WebView(hostActivity) {
            override fun onTouchEvent(event: MotionEvent): Boolean {
                if (handoffStarted) return false
                return super.onTouchEvent(event)
            }
        }.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.START or Gravity.TOP
            )
            setBackgroundColor(Color.TRANSPARENT)
            setLayerType(View.LAYER_TYPE_NONE, null)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            visibility = View.GONE
            // Set up for a bundled local page: JavaScript for the fill script, file access for the
            // asset URL, no cache, and no zoom or wide viewport so the page fits the view.
            settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
                cacheMode = WebSettings.LOAD_NO_CACHE
                useWideViewPort = false
                loadWithOverviewMode = false
                builtInZoomControls = false
                displayZoomControls = false
                setSupportZoom(false)
            }
            // Before handoff every touch is consumed, and ACTION_UP triggers the handoff; after
            // it, touches are not consumed.
            setOnTouchListener { _, event ->
                if (handoffStarted) {
                    false
                } else {
                    if (event.action == MotionEvent.ACTION_UP) {
                        handoffIntroToClaim()
                    }
                    true
                }
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Ignores the about:blank resets and pages that finish after the intro has
                    // ended.
                    if (url.isNullOrEmpty() || url == "about:blank") return
                    if (!showingIntro || !isAlive()) return
                    introSvgPageReady = true
                    // Stretches the SVG to fill the WebView first, so the landing point scales
                    // with the view's width.
                    injectSvgFillStyle(view)
                    alignIntroWebViewToAmountCard()
                }
            }
        }

        // Clipping keeps an oversized WebView inside the overlay bounds.
        overlayContainer.clipChildren = true
        overlayContainer.addView(mask)
        overlayContainer.addView(web)
        introMask = mask
        introWebView = web
    }

    private fun loadIntroSvg() {
        val web = introWebView ?: return
        introSvgPageReady = false
        web.loadUrl("file:///android_asset/$INTRO_ASSET")
    }

    /**
     * With a sized overlay it sizes and aligns at once. Otherwise it waits for a global layout
     * with nonzero size, removes the listener, and proceeds only if the intro is still running.
     */
    private fun layoutIntroWebViewForAlign() {
        val web = introWebView ?: return
        val align = {
            sizeIntroWebViewToDesignRatio(web)
            web.post { alignIntroWebViewToAmountCard() }
            Unit
        }
        val cw = overlayContainer.width
        val ch = overlayContainer.height
        if (cw > 0 && ch > 0) {
            align()
            return
        }
        removeOverlayLayoutListener()
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (overlayContainer.width <= 0 || overlayContainer.height <= 0) return
                removeOverlayLayoutListener()
                if (!showingIntro || !isAlive()) return
                align()
            }
        }
        overlayLayoutListener = listener
        overlayContainer.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * The field is cleared before removal, so repeated calls are harmless; exceptions from the
     * observer are swallowed.
     */
    private fun removeOverlayLayoutListener() {
        overlayLayoutListener?.let {
            overlayLayoutListener = null
            try {
                overlayContainer.viewTreeObserver.removeOnGlobalLayoutListener(it)
            } catch (_: Exception) {
            }
        }
    }

    /** 按 375×812 比例以容器宽度铺排 WebView，并在容器内垂直居中 */
    private fun sizeIntroWebViewToDesignRatio(web: WebView) {
        // Height follows width at 812/375. For a 1080×2400 overlay, height = 1080×812/375 = 2338
        // after truncation and top margin = (2400−2338)/2 = 31. A shorter overlay gives a negative
        // margin, so the WebView overflows equally above and below.
        val cw = overlayContainer.width
        val ch = overlayContainer.height
        if (cw <= 0 || ch <= 0) return
        val designH = (cw * SVG_DESIGN_HEIGHT / SVG_DESIGN_WIDTH).toInt()
        val lp = web.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(cw, designH, Gravity.START or Gravity.TOP)
        lp.width = cw
        lp.height = designH
        lp.gravity = Gravity.START or Gravity.TOP
        lp.leftMargin = 0
        lp.topMargin = (ch - designH) / 2
        lp.rightMargin = 0
        lp.bottomMargin = 0
        web.layoutParams = lp
        // Cleared so alignment later starts from the laid-out position.
        web.translationX = 0f
        web.translationY = 0f
    }

    /** 将 amountCard 中心对齐 SVG 落点 */
    private fun alignIntroWebViewToAmountCard() {
        if (!showingIntro || !isAlive()) return
        val web = introWebView ?: return
        // Unmeasured WebView: try again on a later frame, up to the shared limit.
        if (web.width <= 0 || web.height <= 0) {
            if (alignRetryCount++ < ALIGN_RETRY_MAX) {
                web.post { alignIntroWebViewToAmountCard() }
            }
            return
        }

        // No card centre yet: retry on the bar's queue under the same limit.
        val amountCenter = floatBarView.getAmountCardCenterIn(overlayContainer)
        if (amountCenter == null) {
            if (alignRetryCount++ < ALIGN_RETRY_MAX) {
                floatBarView.post { alignIntroWebViewToAmountCard() }
            }
            return
        }
        alignRetryCount = 0
        val (ax, ay) = amountCenter

        // One scale serves both axes because sizing keeps the 375:812 ratio. At width 1080 the
        // scale is 2.88, giving a landing point of (120.96, 2090.88) px.
        val scaleX = web.width.toFloat() / SVG_DESIGN_WIDTH
        val landingX = SVG_LANDING_X * scaleX
        val landingY = SVG_LANDING_Y * scaleX

        val wl = IntArray(2)
        val rl = IntArray(2)
        web.getLocationOnScreen(wl)
        overlayContainer.getLocationOnScreen(rl)
        // The current translation is subtracted to get the untranslated offset inside the overlay,
        // so repeated alignment does not add up.
        val webLeft = (wl[0] - rl[0]) - web.translationX
        val webTop = (wl[1] - rl[1]) - web.translationY

        // Moves the landing point onto the card centre. For example, with webLeft 0, landingX
        // 120.96 and card centre x 200, the translation is 79.04.
        web.translationX = ax - (webLeft + landingX)
        web.translationY = ay - (webTop + landingY)
    }

    /**
     * The script makes the SVG fill the WebView while keeping its aspect ratio centred, and
     * removes page margin, scrolling and background so only the drawing shows over the mask.
     */
    private fun injectSvgFillStyle(web: WebView?) {
        web ?: return
        val js = """
            (function(){
              var svg = document.documentElement;
              if (!svg || svg.tagName.toLowerCase() !== 'svg') {
                svg = document.querySelector('svg');
              }
              if (!svg) return;
              svg.setAttribute('width','100%');
              svg.setAttribute('height','100%');
              svg.setAttribute('preserveAspectRatio','xMidYMid meet');
              svg.style.width='100%';
              svg.style.height='100%';
              svg.style.display='block';
              document.documentElement && (document.documentElement.style.overflow='hidden');
              document.documentElement && (document.documentElement.style.background='transparent');
              if (document.body) {
                document.body.style.margin='0';
                document.body.style.overflow='hidden';
                document.body.style.background='transparent';
              }
            })();
        """.trimIndent()
        web.evaluateJavascript(js, null)
    }

    /**
     * Errors are swallowed so the fields are still cleared. The client is replaced so a late
     * onPageFinished cannot realign, and the mask is detached separately.
     */
    private fun destroyIntroWebView() {
        val web = introWebView ?: return
        try {
            web.animate()?.setListener(null)?.cancel()
            web.stopLoading()
            web.loadUrl("about:blank")
            web.webViewClient = object : WebViewClient() {}
            (web.parent as? ViewGroup)?.removeView(web)
            web.destroy()
        } catch (_: Exception) {
        }
        introWebView = null
        introMask?.let { mask ->
            try {
                mask.animate()?.setListener(null)?.cancel()
                (mask.parent as? ViewGroup)?.removeView(mask)
            } catch (_: Exception) {
            }
        }
        introMask = null
    }

    /**
     * False before attach, after destroy, or when the host reports it is gone.
     */
    private fun isAlive(): Boolean = hostCallback?.isHostAlive() == true
}
