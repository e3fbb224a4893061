/*
 * Shows a copied text in a popup near the bottom of the current screen for three seconds, with a
 * button that starts a WeChat share. Every public entry point forwards to handleCopyText with an
 * empty type, and only handleCopyText takes a type or callback. handleCopyText builds the popup,
 * sizes its panel and picks its bottom offset, then shows it and times its dismissal in the
 * activity's lifecycle scope. A lifecycle observer closes it early on pause or destroy, and the
 * dismiss listener removes that observer. A tap on the WeChat button sends an empty share, then
 * runs the caller's callback or logs a tracking event.
 */
package com.jalsalia.vswxk.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.ui.activity.ShareCouponActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import share.agent.ShareAgent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * Shows the copied text in a short-lived popup with a button that opens WeChat;
 * falls back to a plain toast when the WeChat channel is not available.
 */
object ShareCopyUtil {

    @JvmStatic
    fun copyText(content: String, adCode: String?, productId: String?) {
        // Offset 0 means the bottom position comes from the activity-based defaults in
        // handleCopyText.
        handleCopyText(content, adCode, productId, 0, "")
    }

    @JvmStatic
    fun copyTextAtOffset(content: String, adCode: String?, productId: String?, offset: Int) {
        handleCopyText(content, adCode, productId, offset, "")
    }

    @JvmStatic
    @JvmOverloads
    fun showCopySuccessToast(content: String, adCode: String?, productId: String?, offset: Int = 0) {
        handleCopyText(content, adCode, productId, offset, "")
    }

    @JvmStatic
    @JvmOverloads
    fun showCopySuccessTip(content: String, adCode: String?, productId: String?, offset: Int = 0) {
        handleCopyText(content, adCode, productId, offset, "")
    }

    @JvmStatic
    @JvmOverloads
    fun showCopyTip(content: String, adCode: String?, productId: String?, offset: Int = 0) {
        handleCopyText(content, adCode, productId, offset, "")
    }

    @JvmStatic
    @JvmOverloads
    fun showCopyToast(content: String, adCode: String?, productId: String?, offset: Int = 0) {
        handleCopyText(content, adCode, productId, offset, "")
    }

    @JvmStatic
    @JvmOverloads
    fun showCopyTips(content: String, adCode: String?, productId: String?, offset: Int = 0) {
        handleCopyText(content, adCode, productId, offset, "")
    }

    /**
     * Needs a current activity from AppContext. If the channel check passes but the activity is
     * not an AppCompatActivity, nothing is shown, because the popup relies on its lifecycle and
     * lifecycleScope.
     */
    @JvmStatic
    fun handleCopyText(content: String, adCode: String?, productId: String?, offset: Int = 0, type: String = "", callback : (() -> Unit)? = null) {
        val activity: Activity = AppContext.getInstance().currentActivity

        if(!ShareAgent.getInstance().isChannelAvailable(activity, 128)) {
            ToastManager.showToastText(activity, content)
            return
        }

        val appCompatActivity = if(activity is AppCompatActivity) {
            activity
        } else {
            return
        }

        val popupWindow = PopWinWithAnimationNormal(
            BaseApplication.getAppContext(),
            { onPopupTouched(it) },
            ResourceIds3.copyToastPopup
        )
        val tvCopyTxt = popupWindow.view.findViewById<TextView>(ResourceIds2.tvCopyTxt)
        val tvCopyShareWeChat = popupWindow.view.findViewById<TextView>(ResourceIds2.tvCopyShareWeChat)
        val llCopyPanel = popupWindow.view.findViewById<View>(ResourceIds2.llCopyPanel)
        tvCopyTxt.text = content
        // Panel width is the screen width minus 11dp on each side, e.g. a 1080px screen at density
        // 3 gives 1080 - 33 * 2 = 1014px.
        llCopyPanel.layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtils.dip2px(11) * 2
        tvCopyShareWeChat.setOnClickListener {
            onShareWechatClick(callback, adCode, productId, type, it)
        }

        // A nonzero offset is used as given, in pixels. Otherwise share goods and coupon screens
        // get 160dp, screens with a soft navigation bar get 60dp plus the bar height (at density 3
        // with a 126px bar: 180 + 126 = 306px), and all others keep 80dp.
        var customBottom = DensityUtils.dip2px(80)
        if(offset != 0) {
            customBottom = offset
        } else {
            if(activity is ShareGoodsActivity || activity is ShareCouponActivity) {
                customBottom = DensityUtils.dip2px(160)
            } else {
                if(ScreenUtils.hasSoftNavigationBar(activity)) {
                    customBottom = DensityUtils.dip2px(60) + ScreenUtils.getNavigationBarHeight()
                }
            }
        }

        // Showing inside the coroutine lets delay hold the popup for 3000 ms without blocking the
        // main thread.
        appCompatActivity.lifecycleScope.launch {
            try {
                val view = appCompatActivity.window.decorView
                popupWindow.isOutsideTouchable = false
                popupWindow.isFocusable = false
                popupWindow.isTouchable = true
                popupWindow.elevation = 7f
                popupWindow.height = ScreenUtils.dpToPx(41f)
                popupWindow.setBackgroundDrawable(null)
                // With Gravity.BOTTOM the y value is measured up from the bottom edge of the decor
                // view's window.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, customBottom)
                delay(3000)
            } catch (e: Exception) {
                // Cancellation during the delay also lands here, since CancellationException is an
                // Exception, so the timed dismiss is skipped and the lifecycle observer is left to
                // close the popup.
                AppLog.errorWithThrowable(
                    ShareCopyUtil::class.java,
                    e
                )
                return@launch
            }
            try {
                popupWindow.dismiss()
            } catch (e: Exception) {
                AppLog.errorWithThrowable(
                    ShareCopyUtil::class.java,
                    e
                )
            }
        }

        // The isShowing checks keep pause or destroy from dismissing a popup the timer has already
        // closed.
        val observer = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }
        }
        appCompatActivity.lifecycle.addObserver(observer)
        // Whatever closes the popup (timer, pause or destroy), the observer is detached from the
        // activity's lifecycle at that point.
        popupWindow.setOnDismissListener { appCompatActivity.lifecycle.removeObserver(observer) }
    }

    private fun onPopupTouched(view: View) {

    }

    private fun onShareWechatClick(callback: (() -> Unit)?, adCode: String?, productId: String?, type: String, view: View) {
        // The empty share is sent on every tap, before the callback or the event log.
        ShareAgent.getInstance().sendEmptyShare()
        callback?.let {
            it()
        } ?: run {
            // Without a callback, only report the click
            val jo = JsonObject()
            // ad_code is added even when null, while product_id and type are added only when
            // non-empty.
            jo.addProperty("ad_code", adCode)
            if(!productId.isNullOrEmpty()) {
                jo.addProperty("product_id", productId)
            }
            if(type.isNotEmpty()) {
                jo.addProperty("type", type)
            }
            EventTracker.logActivityWithParam("active_weixiangke_share_open_wechat", jo)
        }
    }
}
