/*
 * Shows a guide hint above a target view and reports, through a suspending call, whether the user
 * tapped it. The hint is built on the target view's message queue after a 200 ms delay, and it
 * navigates home when tapped. start runs that call in a lifecycle owner's scope and runs a
 * callback once the coroutine ends for any reason. Private helpers check whether the home page is
 * showing and whether a view clears fixed top and bottom bands.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.view.HintView
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import device.DeviceNetInfo
import resources.LayoutIds

object IncomeNewUserGuideManager {
    /**
     * True only when the home view manager reports the home page and the current activity is a
     * MainActivity.
     */
    private fun checkInMainHomePage() = HomeViewManager.getInstance().isInHomePage &&
            AppContext.getInstance().currentActivity is MainActivity

    private fun goToNewUserActivity(context: Context) {
        val param = UrlRouterParams().apply {
            pageUrl = "wxkrouter://user/new_user_section"
        }
        UrlRouterManager.getInstance().startRoute(context, param)
    }

    //view 在屏幕上可见，左右两边可能被全屏遮挡
    private fun isViewInScreenVisible(view: View): Boolean {
        val locationArray = IntArray(2)
        view.getLocationOnScreen(locationArray)
        // The view must start below a 109.5dp band plus the status bar and end at least 60dp above
        // the screen bottom; with a 300px top band, a view at y=250 fails the top check.
        val topGuideHeight =
            ScreenUtils.dpToPx(109.5f) + ScreenUtils.getStatusBarHeight(BaseApplication.getAppContext())
        val topVisible = locationArray[1] - topGuideHeight >= 0 //view是否遮挡在顶部
        val bottomGuideHeight = ScreenUtils.dpToPx(60.0f)
        val bottomVisible =
            (locationArray[1] + view.height + bottomGuideHeight <= ScreenUtils.getScreenHeight())
        return topVisible && bottomVisible
    }

    suspend fun showNewUserGuideViewIfNeed(context: Context, targetView: View?): Boolean {
        // A null target returns false at once without suspending, the same result as a dismissed
        // hint.
        if (targetView == null) {
            return false
        }
        // The suspension ends when the hint is clicked, which resumes with true, when it closes
        // without a click, which resumes with false, or when the caller's scope is cancelled.
        return suspendCancellableCoroutine {
            // With a null root, the layout's top-level layout parameters are not applied from any
            // container.
            val secondView = LayoutInflater.from(context)
                .inflate(LayoutIds.new_user_guide_hint, null, false)
            val showHint = Runnable {
                System.currentTimeMillis()
                HintView.Builder.newBuilder(context)
                    .setTargetView(targetView)
                    .setHintView(secondView)
                    .setOffset(0, 10)
                    .setCancelable(true)
                    .setDirection(HintView.Direction.TOP)
                    .setShape(HintView.MyShape.RECTANGULAR)
                    .setCornerRadius(DeviceNetInfo.dpToPx(context, 10f))
                    .setHintClickListener(object : HintView.HintClickListener {
                        override fun onHintClick() {
                            val param = UrlRouterParams().apply {
                                pageUrl = "wxkrouter://main/home"
                            }
                            UrlRouterManager.getInstance().startRoute(context, param)
                            // Navigation to the home route is started before the caller is resumed
                            // with true.
                            it.resume(true)
                        }
                    }).setOnDismissListener { _ -> if (it.isActive) it.resume(false) }.build()
                    .show()
            }
            targetView.postDelayed(showHint, 200)
            // Cancelling before the 200 ms delay ends removes the pending runnable, so the hint
            // never appears.
            it.invokeOnCancellation { targetView.removeCallbacks(showHint) }
        }
    }
    fun start(lifecycleOwner: LifecycleOwner, view:View, onDismissListener:() -> Unit) {
        // The launch is tied to the owner's lifecycle, so destroying the owner cancels the
        // suspension.
        lifecycleOwner.lifecycleScope.launch {
            val context = view.context
            showNewUserGuideViewIfNeed(context,view)
        }.invokeOnCompletion {
            onDismissListener.invoke()
            AppLog.debug(HomeViewGuideManager.javaClass,"task finish")
        }
    }
}
