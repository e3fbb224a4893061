/*
 * Runs a one-time chain of three home-page guide popups in a fixed order: surprise coupon, then
 * real-time sale, then new-user benefits. Screens call the notify methods with a context and an
 * anchor view. While status is RUNNING, each notify both caches its arguments and fires a pending
 * callback, so the coroutine in start gets the data whether the notify came before or after it
 * began waiting. Each step checks that the anchor is on screen and that the main home page is
 * showing, then shows a HintView and suspends until it is clicked (true) or dismissed (false); any
 * false ends the chain. When the coroutine ends for any reason, status becomes FINISH and all
 * cached data and callbacks are cleared.
 */
package com.jalsalia.vswxk.main.ui.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.view.HintView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import device.DeviceNetInfo

/**
 * 首页推荐任务管理器
 * 使用 suspendCancellableCoroutine 实现任务流程控制
 */
object HomeViewGuideManager {
    /**
     * start and every notify method do nothing unless this is RUNNING, which only updateStatus
     * sets here. The completion handler in start sets FINISH, so later notifies are ignored until
     * RUNNING is set again.
     */
    private var status: TaskStatus = TaskStatus.INIT

    /**
     * Compared with AdvertLightArtData.templateId: only this id shows the new-user guide, and any
     * other id resumes true without showing anything.
     */
    const val NEW_USER_TEMPLATE_ID = "845266305845042784"
    /**
     * When real-time sale data is present, only this id shows the sale guide; other ids skip it
     * and the chain moves on to the new-user step.
     */
    const val REAL_TIME_SALE_TEMPLATE_ID = "776829247669932593"

    /**
     * Each is set by the matching await function while start's coroutine waits on that step, and
     * calling it resumes the coroutine. It is null before that wait and after the completion
     * handler clears it.
     */
    private var onShowNewUserGuideViewAction: ((AdPositionData.AdvertLightArtData?, Context, View?) -> Unit)? = null
    private var onShowSurprisedCouponGuideViewAction: ((Context, View?) -> Unit)? = null
    private var onShowRealTimeSaleGuideViewAction: ((AdPositionData.AdvertLightArtData?, Context, View?) -> Unit)? = null

    /**
     * These hold the last arguments from each notify while RUNNING. start reads them first so that
     * a notify arriving before the await is not lost.
     */
    private var newUserGuideViewResult: Triple<AdPositionData.AdvertLightArtData?, Context, View?>? = null
    private var surprisedCouponGuideView: Pair<Context, View?>? = null
    private var realTimeSaleGuideView: Triple<AdPositionData.AdvertLightArtData?, Context, View?>? = null

    /**
     * Only one waiter per guide can exist, because each call replaces the stored callback. The
     * callback stays set after resuming, and isActive makes later or post-cancellation invocations
     * do nothing.
     */
    private suspend fun awaitNotifyShowNewUserGuideView(): Triple<AdPositionData.AdvertLightArtData?, Context, View?> = suspendCancellableCoroutine { continuation ->
        onShowNewUserGuideViewAction = { data, context, view ->
            if (continuation.isActive) {
                continuation.resume(Triple(data, context, view))
            }
        }
    }

    /**
     * Same pattern as awaitNotifyShowNewUserGuideView, for the real-time sale arguments.
     */
    private suspend fun awaitNotifyShowRealTimeSaleGuideView(): Triple<AdPositionData.AdvertLightArtData?, Context, View?> = suspendCancellableCoroutine { continuation ->
        onShowRealTimeSaleGuideViewAction = { data, context, view ->
            if (continuation.isActive) {
                continuation.resume(Triple(data, context, view))
            }
        }
    }

    /**
     * Same pattern, for the surprise coupon context and view.
     */
    private suspend fun awaitNotifyShowSurprisedCouponGuideView(): Pair<Context, View?> = suspendCancellableCoroutine { continuation ->
        onShowSurprisedCouponGuideViewAction = { context, view ->
            if (continuation.isActive) {
                continuation.resume(Pair(context, view))
            }
        }
    }

    fun isRunning() = status == TaskStatus.RUNNING

    /**
     * 开启推新手权益任务, 显示顺序依次为 惊喜红包 -> 爆款秒杀 -> 新手权益
     */
    fun start(lifecycleOwner: LifecycleOwner, onDismissListener: () -> Unit) {
        AppLog.debug(javaClass, "running........ $status")
        // With INIT or FINISH status this returns without launching, so the dismiss listener is
        // never registered or called.
        if (status != TaskStatus.RUNNING) {
            return
        }
        // Launched in the owner's lifecycleScope, so destroying the owner cancels any pending wait
        // or shown hint.
        var job = lifecycleOwner.lifecycleScope.launch {
            // Uses the cached notify if one already arrived, otherwise suspends until
            // notifySurprisedCouponGuideView is called. A false result (no view, not visible, not
            // on the home page, dismissed) stops the remaining steps.
            val (surpriseContext, surpriseView) =  surprisedCouponGuideView ?:  awaitNotifyShowSurprisedCouponGuideView()
            if (!showSurprisedCouponGuideViewIfNeed(surpriseContext, surpriseView)) {
                return@launch
            }
            val (realTimeSaleData, realTimeSaleContext, realTimeSaleView) =  realTimeSaleGuideView ?:  awaitNotifyShowRealTimeSaleGuideView()
            if (!showRealTimeSaleGuideViewIfNeed(realTimeSaleData, realTimeSaleContext, realTimeSaleView)) {
                return@launch
            }
            val (newUserData, newUserContext, newUserView) =  newUserGuideViewResult ?:  awaitNotifyShowNewUserGuideView()
            // Its result is ignored because it is the last step.
            showNewUserGuideViewIfNeed(newUserData, newUserContext, newUserView)
        }
        // Runs on normal end, early return and cancellation alike, so the dismiss listener is
        // called once after each launch.
        job.invokeOnCompletion {
            updateStatus(TaskStatus.FINISH)
            newUserGuideViewResult = null
            surprisedCouponGuideView = null
            realTimeSaleGuideView = null
            onShowNewUserGuideViewAction = null
            onShowSurprisedCouponGuideViewAction = null
            onShowRealTimeSaleGuideViewAction = null
            onDismissListener.invoke()
            AppLog.debug(javaClass, "task finish")
        }
    }

    fun updateStatus(status : TaskStatus) {
        this.status = status
    }

    /**
     * The cache covers the case where start has not reached this step yet; the callback covers the
     * case where it is already waiting.
     */
    fun notifyRealTimeSaleGuideView(advertLightArtData: AdPositionData.AdvertLightArtData? = null,
                                    context : Context, view: View? = null) {
        AppLog.debug(HomeViewGuideManager::class.java, "notifyRealTimeSaleGuideView $status")
        if (status == TaskStatus.RUNNING) {
            realTimeSaleGuideView = Triple(advertLightArtData,context, view)
            onShowRealTimeSaleGuideViewAction?.invoke(advertLightArtData, context, view)
        }
    }

    /**
     * With null data or a null view, the new-user step returns false without showing anything.
     */
    fun notifyShowNewUserGuideView(advertLightArtData: AdPositionData.AdvertLightArtData? = null,
                                   context : Context, view: View? = null) {
        AppLog.debug(HomeViewGuideManager::class.java, "notifyShowNewUserGuideView $status")
        if (status == TaskStatus.RUNNING) {
            newUserGuideViewResult = Triple(advertLightArtData, context, view)
            onShowNewUserGuideViewAction?.invoke(advertLightArtData, context, view)
        }
    }

    /**
     * A null view makes the coupon step return false, which ends the chain before the other two
     * guides.
     */
    fun notifySurprisedCouponGuideView(context: Context, view: View? = null) {
        AppLog.debug(HomeViewGuideManager::class.java, "notifySurprisedCouponGuideView $status")
        if (status == TaskStatus.RUNNING) {
            surprisedCouponGuideView = Pair(context, view)
            onShowSurprisedCouponGuideViewAction?.invoke(context, view)
        }
    }
    /**
     * Both conditions must hold: the home controller reports the home page, and the current
     * activity is MainActivity.
     */
    private fun checkInMainHomePage(): Boolean {
        return HomeViewManager.getInstance().isInHomePage && AppContext.getInstance().currentActivity is MainActivity
    }

    private fun isViewInScreenVisible(view: View): Boolean {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        // Reserves 109.5 dp plus the status bar at the top and 60 dp at the bottom. For example,
        // at density 2 with a 48 px status bar, space is 219 + 48 = 267. A view 200 px tall at
        // screen y 300 on a 1920 px screen then gives top 33 and bottom 620, so it counts as
        // visible.
        val space = ScreenUtils.dpToPx(109.5f) + ScreenUtils.getStatusBarHeight(BaseApplication.getAppContext())
        // view滑动上去的距离
        val viewTop = loc[1] - space
        // view滑动到底部的距离
        val viewBottom = loc[1] + view.height + ScreenUtils.dpToPx(60f)
        return (viewTop >= 0 && viewBottom <= ScreenUtils.getScreenHeight())
    }

    private fun goToNewUserActivity(it: Context) {
        val urlRouterParams = UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://user/new_user_section"
        UrlRouterManager.getInstance().startRoute(it, urlRouterParams)
    }

    /**
     * Null data or a null view returns false at once, and a templateId other than
     * NEW_USER_TEMPLATE_ID returns true without showing anything.
     */
    private suspend fun showNewUserGuideViewIfNeed(advertLightArtData: AdPositionData.AdvertLightArtData?, context: Context, view: View?): Boolean {
        if (advertLightArtData == null || view == null) {
            return false
        }
        // The result is true only from the click listener. Failed visibility or page checks, or the
        // guide closing without a click, resume with false.
        return suspendCancellableCoroutine { continuation ->
            if (NEW_USER_TEMPLATE_ID == advertLightArtData.templateId) {
                val lineView: View = LayoutInflater.from(context).inflate(ResourceIds3.newUserGuide, null, false)
                // The visibility and page checks run on the UI thread 200 ms after scheduling, so
                // they reflect the layout at that moment, not at notify time.
                view.postDelayed({
                    if (!isViewInScreenVisible(view)) {
                        AppLog.debug(javaClass, "showNewUserGuideViewIfNeed 没有在屏幕上")
                        continuation.resume(false)
                        return@postDelayed
                    }
                    if (!checkInMainHomePage()) {
                        AppLog.debug(javaClass, "showNewUserGuideViewIfNeed 没有在首页")
                        continuation.resume(false)
                        return@postDelayed
                    }
                    // Lets the click event report how many milliseconds the hint was up before it
                    // was clicked.
                    val startTime = System.currentTimeMillis()
                    HintView.Builder.create(context).setTarget(view).setLine(lineView)
                        .setOffset(0, DeviceNetInfo.dp(context, 10f)).setDirection(HintView.Direction.CENTER_BOTTOM)
                        .setShape(HintView.MyShape.RECTANGULAR).setRadius(DeviceNetInfo.dp(context, 10f))
                        .setClickListener {
                            val jsonObject = JsonObject().apply {
                                addProperty("show_time", System.currentTimeMillis() - startTime)
                            }
                            CpTracker.logEventWithParams("active_weixiangke_newcomer_guide_one_click", jsonObject)
                            goToNewUserActivity(context)
                            // The dismiss listener checks isActive, so a dismiss after this click
                            // does not resume a second time.
                            continuation.resume(true)
                        }
                        .setOnDismissListener { if (continuation.isActive) continuation.resume(false) }
                        .build()
                        .show()
                }, 200)
                // Written when the delayed show is scheduled, before the 200 ms checks run, so it
                // is set even if those checks later resume false.
                KvStore.getCrossProcess().setInt("KEY_NAV_NEW_USER_GUIDE", 1)
            } else {
                continuation.resume(true)
            }
        }
    }

    /**
     * A null view returns false. Data with another templateId returns true so the chain continues,
     * while null data still shows the sale guide.
     */
    private suspend fun showRealTimeSaleGuideViewIfNeed(advertLightArtData: AdPositionData.AdvertLightArtData?, context: Context, view: View?): Boolean {
        if (view == null) {
            return false
        }
        if (advertLightArtData != null && REAL_TIME_SALE_TEMPLATE_ID != advertLightArtData.templateId) {
            return true
        }
        // Starts as view, so if nothing replaces it the identity check in finally removes nothing.
        var target: View = view
        try {
            return suspendCancellableCoroutine { continuation ->
                val lineView = LayoutInflater.from(context).inflate(ResourceIds3.realTimeSaleGuide, null, false)
                // For a FrameLayout anchor, the hint targets a smaller overlay added inside it;
                // otherwise target stays the anchor itself.
                target = addRealTimeSaleGuideTargetView(view)
                target.postDelayed({
                    // Visibility is judged on the anchor, not on the overlay.
                    if (!isViewInScreenVisible(view)) {
                        AppLog.debug(javaClass, "showRealTimeSaleGuideViewIfNeed 没有在屏幕上")
                        continuation.resume(false)
                        return@postDelayed
                    }
                    if (!checkInMainHomePage()) {
                        AppLog.debug(javaClass, "showRealTimeSaleGuideViewIfNeed 没有在首页")
                        continuation.resume(false)
                        return@postDelayed
                    }
                    val startTime = System.currentTimeMillis()
                    HintView.Builder.create(context).setTarget(target).setLine(lineView)
                        .setOffset(0, DeviceNetInfo.dp(context, 100f)).setDirection(HintView.Direction.CENTER_TOP)
                        .setShape(HintView.MyShape.RECTANGULAR).setRadius(DeviceNetInfo.dp(context, 10f))
                        .setClickListener {
                            val jsonObject = JsonObject().apply {
                                addProperty("show_time", System.currentTimeMillis() - startTime)
                            }
                            CpTracker.logEventWithParams("active_weixiangke_newcomer_guide_finish_click", jsonObject)
                            continuation.resume(true)
                        }
                        .setOnDismissListener { if (continuation.isActive) continuation.resume(false) }
                        .build()
                        .show()
                }, 200)
            }
        } finally {
            // Removes the overlay on resume or cancellation alike, and the identity comparison
            // skips removal when no overlay was added.
            if (target !== view) (view as? FrameLayout)?.removeView(target)
        }
    }

    /**
     * The context must be an Activity whose decor view is a FrameLayout, or the casts throw. A
     * null view returns false and ends the whole chain.
     */
    private suspend fun showSurprisedCouponGuideViewIfNeed(context: Context, view: View?): Boolean {
        if (view == null) {
            return false
        }
        return suspendCancellableCoroutine { continuation ->
            val lineView = LayoutInflater.from(context).inflate(ResourceIds3.surprisedCouponGuide, null, false)
            // This child of the inflated layout is moved by locationGuideLine to sit under the
            // anchor.
            val target = lineView.findViewById<View>(ResourceIds2.surprisedCouponGuideLine)
            val rootView = (context as Activity).window.decorView as FrameLayout
            view.postDelayed({
                showSurprisedCouponGuideViewInternal(view, rootView, continuation, target, context, lineView)
            }, 200)
        }
    }

    /**
     * Checks visibility and the home page twice: first before adding a padded target to the decor
     * view, and again 200 ms after adding it, just before the hint shows. Any failure resumes
     * false.
     */
    private fun showSurprisedCouponGuideViewInternal(view: View,
                                                     rootView: FrameLayout,
                                                     continuation: CancellableContinuation<Boolean>,
                                                     target: View,
                                                     context: Context,
                                                     lineView: View) {
        if (!isViewInScreenVisible(view)) {
            AppLog.debug(javaClass, "showSurprisedCouponGuideViewIfNeed 没有在屏幕上")
            continuation.resume(false)
            return
        }
        if (!checkInMainHomePage()) {
            AppLog.debug(javaClass, "showSurprisedCouponGuideViewIfNeed 没有在首页")
            continuation.resume(false)
            return
        }
        val targetView = addSurprisedCouponGuideTargetView(view, rootView)
        targetView.postDelayed({
            if (!isViewInScreenVisible(view)) {
                AppLog.debug(javaClass, "showSurprisedCouponGuideViewIfNeed 没有在屏幕上")
                continuation.resume(false)
                return@postDelayed
            }
            if (!checkInMainHomePage()) {
                AppLog.debug(javaClass, "showSurprisedCouponGuideViewIfNeed 没有在首页")
                continuation.resume(false)
                return@postDelayed
            }
            locationGuideLine(view, target)
            val startTime = System.currentTimeMillis()
            HintView.Builder.create(context).setTarget(targetView).setLine(lineView)
                .setOffset(0, DeviceNetInfo.dp(context, 100f)).setDirection(HintView.Direction.CENTER_BOTTOM)
                .setShape(HintView.MyShape.RECTANGULAR).setRadius(DeviceNetInfo.dp(context, 10f))
                .setClickListener {
                    val jsonObject = JsonObject().apply {
                        addProperty("show_time", System.currentTimeMillis() - startTime)
                    }
                    CpTracker.logEventWithParams("active_weixiangke_newcomer_guide_two_click", jsonObject)
                    continuation.resume(true)
                }
                .setOnDismissListener { if (continuation.isActive) continuation.resume(false) }
                .build()
                .show()
        }, 200)
    }

    /**
     * Changes margins on target's existing RelativeLayout params before the hint is built, so
     * target must sit in a RelativeLayout. Example, if dp(5) is 10 px: an anchor at window x 100
     * with width 200 gives marginStart 100 + 100 - 10 = 190, and topMargin is the anchor's bottom
     * plus 20 dp.
     */
    private fun locationGuideLine(view: View, target: View) {
        val loc = IntArray(2)
        view.getLocationInWindow(loc)
        val params = target.layoutParams as RelativeLayout.LayoutParams
        params.marginStart = loc[0] + view.width / 2 - DensityUtils.dp(5)
        params.topMargin = loc[1] + view.height + DensityUtils.dp(20)
    }

    /**
     * Returns the anchor unchanged when it is not a FrameLayout. Otherwise it adds an empty view
     * half the screen wide and half the anchor tall, starting at mid-screen and 5 dp down; on a
     * 1080 px screen with a 400 px anchor, this is 540 by 200 at left 540.
     */
    private fun addRealTimeSaleGuideTargetView(view: View): View {
        if (view !is FrameLayout) {
            return view
        }
        val target = View(view.getContext())
        val layoutParams = FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, view.height / 2)
        layoutParams.leftMargin = ScreenUtils.getScreenWidth() / 2
        layoutParams.topMargin = DensityUtils.dp(5)
        view.addView(target, layoutParams)
        return target
    }

    /**
     * Adds an empty view to the decor FrameLayout that covers the anchor with 10 dp on every side,
     * using window coordinates. For example, with dp(10) as 20 px, a 200 by 80 anchor at (100,
     * 500) gives a 240 by 120 target at (80, 480). Returns the anchor when rootView is not a
     * FrameLayout.
     */
    private fun addSurprisedCouponGuideTargetView(view: View, rootView: View): View {
        if (rootView !is FrameLayout) {
            return view
        }
        val loc = IntArray(2)
        view.getLocationInWindow(loc)
        AppLog.debug(javaClass, "addSurprisedCouponGuideTargetView ${loc[0]} ${loc[1]}")
        val target = View(rootView.context)
        val layoutParams = FrameLayout.LayoutParams(view.width +DensityUtils.dp(20), view.height + DensityUtils.dp(20))
        layoutParams.leftMargin = loc[0] - DensityUtils.dp(10)
        layoutParams.topMargin = loc[1] - DensityUtils.dp(10)
        rootView.addView(target, layoutParams)
        return target
    }
}
