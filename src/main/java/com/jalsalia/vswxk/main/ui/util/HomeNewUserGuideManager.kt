/*
 * Shows a one-time new-user guide bubble over a home-page anchor view and reports whether the user
 * tapped it. start launches showNewUserGuideViewIfNeed in the owner's lifecycle scope. That
 * function may add a spacer child to a FrameLayout anchor, then posts a GuideShowTask that checks
 * the anchor's screen position and the current page before building a HintView. The task, its
 * HintView dismiss listener and its GuideClickListener share one continuation that carries the
 * outcome back, and a finally block removes any spacer however the suspension ends.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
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
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.view.HintView
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import device.DeviceNetInfo
import com.jalsalia.vswxk.R

object HomeNewUserGuideManager {
    /**
     * True only when HomeViewManager reports the home page and the current activity is a
     * MainActivity; both are read at the moment of the call.
     */
    fun checkInMainHomePage(): Boolean {
        val inHomePage = HomeViewManager.getInstance().isInHomePage
        return inHomePage && AppContext.getInstance().getCurrentActivity() is MainActivity
    }
    suspend fun showNewUserGuideViewIfNeed(context: Context, anchor:View?): Boolean {
        if (anchor == null) {
            return false
        }
        // Suspends until GuideShowTask resumes it: false when the anchor is off screen, the home
        // page is not showing or the guide closes without a click, true when the guide is clicked.
        var targetView: View = anchor
        try {
            return suspendCancellableCoroutine<Boolean> { cont ->
                val contentView = LayoutInflater.from(context).inflate(R.layout.vswx_home_new_user_guide_tips, null, false)

                // For a FrameLayout anchor the bubble points at an added child spacer instead of
                // the anchor; the outer targetView is reassigned so the finally block can remove
                // that spacer.
                targetView = addNewUserGuideTargetView(anchor)
                val task = GuideShowTask(anchor, cont, context, targetView, contentView)

                // The task runs 200 ms later through the anchor's message queue; cancelling the
                // coroutine removes the pending task, so a cancelled continuation is not resumed
                // from it.
                anchor.postDelayed(task, 200)
                cont.invokeOnCancellation { anchor.removeCallbacks(task) }

                // The key is written as soon as the task is posted, before any visibility or page
                // check, so it is set even when the guide never appears.
                KvStore.getCrossProcess().setInt("KEY_NAV_NEW_USER_GUIDE", 1)
            }
        } finally {
            // Identity check: a non-FrameLayout anchor comes back from addNewUserGuideTargetView
            // as itself, so nothing is removed.
            if (targetView !== anchor) (anchor as? FrameLayout)?.removeView(targetView)
        }
    }

    /**
     * The view counts as visible when its top is at least 109.5 dp plus the status bar height
     * below the screen top, and its bottom plus 60 dp fits within the screen height. Example: at
     * 2x density with a 72 px status bar, the top y must be at least 219 + 72 = 291 px.
     */
    private fun isViewInScreenVisible(view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val navigatorY = location[1]

        val titleHeight = ScreenUtils.dpToPx(109.5f)
        val distance = ScreenUtils.getStatusBarHeight(BaseApplication.getAppContext())

        val realTopDistance = navigatorY - titleHeight - distance
        val realDownDistance = navigatorY + view.height + ScreenUtils.dpToPx(60f)

        return realTopDistance >= 0 && realDownDistance <= ScreenUtils.getScreenHeight()
    }

    /**
     * The listener runs on every completion, including cancellation of the lifecycle scope; the
     * Boolean result is discarded.
     */
    fun start(lifecycleOwner: LifecycleOwner, view:View, onDismissListener: () -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            val context = view.context
            showNewUserGuideViewIfNeed(context, view)
        }.invokeOnCompletion {
            onDismissListener()
            AppLog.debug(HomeViewGuideManager::class.java, "task finish")
        }
    }

    private fun addNewUserGuideTargetView(anchor: View): View {
        if (anchor is FrameLayout) {
            val targetView = View(anchor.context)
            // The spacer is inset 8 dp on each side and is slightly shorter than the anchor; no
            // gravity is set, so it sits at the frame's top.
            val guideViewHeight = anchor.height - DensityUtils.toPx(6)
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, guideViewHeight)
            layoutParams.leftMargin = DensityUtils.toPx(8);
            layoutParams.rightMargin = DensityUtils.toPx(8);
            anchor.addView(targetView, layoutParams)
            return targetView
        }
        return anchor
    }

    class GuideShowTask(
        private val anchor:View,
        private val cont: CancellableContinuation<Boolean>,
        private val context: Context,
        private val targetView: View,
        private val contentView: View
    ) : Runnable {
        override fun run() {
            // Either failed check resumes false without building a HintView.
            if (!isViewInScreenVisible(anchor)) {
                AppLog.debug(HomeNewUserGuideManager::class.java, "showNewUserGuideViewIfNeed 没有在屏幕上")
                cont.resume(false)
                return
            }
            if (!checkInMainHomePage()) {
                AppLog.debug(HomeNewUserGuideManager::class.java, "showNewUserGuideViewIfNeed 没有在首页")
                cont.resume(false)
                return
            }
            // Kept so the click listener can report how long the guide was up before the tap.
            val startTime = System.currentTimeMillis()
            HintView.Builder.builder(context)
                .anchor(targetView)//锚点view
                .content(contentView)
                .offset(0, DeviceNetInfo.dpToPx(context, 10f))
                .direction(HintView.Direction.CENTER_BOTTOM)//显示方向
                .shape(HintView.MyShape.RECTANGULAR)//形状
                .radius(DeviceNetInfo.dpToPx(context, 10f))
                .clickListener(GuideClickListener(startTime, context, cont))
                .setOnDismissListener { if (cont.isActive) cont.resume(false) }
                .build().show()
        }

        class GuideClickListener(private val startTime: Long, private val context: Context, private val cont: CancellableContinuation<Boolean>) : HintView.HintClickListener {
            /**
             * Logs the elapsed show time in milliseconds, routes to the new-user page, then
             * resumes the waiting coroutine with true.
             */
            override fun onGuideClick() {
                val clickTime = System.currentTimeMillis()
                val params = JsonObject()
                params.addProperty("show_time", clickTime - startTime)
                CpTracker.logEventWithParams("active_weixiangke_newcomer_guide_one_click", params)
                goToNewUserActivity(context)
                cont.resume(true)
            }
        }
    }

    /**
     * Starts the new-user section page through the URL router using this fixed route string.
     */
    fun goToNewUserActivity(context:Context) {
        UrlRouterManager.getInstance().startRoute(context, UrlRouterParams().apply {
            pageUrl = "wxkrouter://user/new_user_section"
        })
    }
}
