/*
 * Shows one sales-ranking recommendation card as a non-focusable popup near the top of the current
 * activity's window and reports show, click and close events. show waits 100 ms and then builds
 * the popup. It also starts a timer that dismisses the popup after the message's display time and
 * dismisses it when the activity pauses or is destroyed. The dismiss listener notifies the caller
 * and then, depending on whether the card body was tapped, either reports a close or resets the
 * RecommendCardLimit state. Only the close icon adds a dismissal to that limiter; timer, lifecycle
 * and dismissPopup closures do not.
 */
package com.jalsalia.vswxk.main.ui.manager

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.DimenRes
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 销售排行推荐卡片弹窗管理器。
 *
 * 支持定时自动消失、点击跳转、手动关闭等功能。
 */
object SalePopupWindowManager {

    /**
     * Weak, so this singleton does not keep a dismissed popup or its views alive. It is set after
     * showing and cleared on dismissal and at the start of show.
     */
    private var popupRef: WeakReference<PopWinWithAnimationNormal>? = null

    /**
     * 页面类型注解，用于标注埋点上报时的页面类型。
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
    annotation class PageType

    /**
     * 创建销售排行推荐卡片弹窗视图。
     *
     * @param msg          推荐卡片数据
     * @param activity     当前 Activity
     * @param pageType     页面类型，用于埋点上报
     * @param onDismissListener 弹窗关闭回调
     */
    private fun createSalePopup(
        msg: RecommendOperationMsg,
        activity: BaseCommonActivity,
        @PageType pageType: Int,
        onDismissListener: PopupWindow.OnDismissListener
    ): PopWinWithAnimationNormal {
        val popup = PopWinWithAnimationNormal(
            BaseApplication.getAppContext(),
            { onEmptyClick(it) },
            ResourceIds3.salePopupLayout
        )
        val popupView = popup.view
        val closeIcon: View = popupView.findViewById(ResourceIds2.closeIcon)
        val title: TextView = popupView.findViewById(ResourceIds2.title)
        val avatar: VipImageView = popupView.findViewById(ResourceIds2.avatar)
        val text: TextView = popupView.findViewById(ResourceIds2.text)
        val openText: TextView = popupView.findViewById(ResourceIds2.openText)
        // Mutable flag shared by the root-click and dismiss lambdas of this one popup, so the
        // dismiss handler can tell a tap on the card from any other close.
        val isPopupClicked = Ref.BooleanRef()

        //初始化界面数据
        title.text = msg.title
        // A null picture leaves the avatar unset; otherwise the image is requested resized to 42
        // dp square.
        msg.pic?.let { imageUrl ->
            FrescoHelper.urlRequest(imageUrl)
                .builder()
                .resize(
                    ScreenUtils.dpToPx(42f),
                    ScreenUtils.dpToPx(42f),
                    false
                )
                .build()
                .into(avatar)
        }
        msg.text?.let { dynamicText ->
            text.text = ViewUtils.getFormatColorText(
                dynamicText.msg,
                dynamicText.items,
                ContextCompat.getColor(BaseApplication.getAppContext(), DimenRes.highlightColor)
            )
        }

        //事件监听初始化
        closeIcon.setOnClickListener { onCloseButtonClick(popup, pageType, msg, it) }
        // The close icon has its own click listener, so a tap on it is handled there and does not
        // count as a card click.
        popupView.setOnClickListener { onRootViewClick(isPopupClicked, msg, activity, popup, pageType, it) }
        popup.setOnDismissListener {
            onPopupDismiss(onDismissListener, isPopupClicked, pageType)
        }
        // Neither focusable nor outside-touchable, so the page beneath keeps receiving input while
        // the card shows.
        popup.isOutsideTouchable = false
        popup.isFocusable = false
        popup.isTouchable = true
        // Width leaves 16 dp in total, which matches the 8 dp x offset in showInternal and gives
        // the card 8 dp margins on both sides.
        popup.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(16f)
        popup.height = ScreenUtils.dpToPx(60f)
        popup.elevation = 7f
        popup.setBackgroundDrawable(null)
        return popup
    }

    /**
     * 空的点击回调。
     */
    private fun onEmptyClick(v: View) {}

    /**
     * 关闭按钮点击事件。
     */
    private fun onCloseButtonClick(
        popup: PopWinWithAnimationNormal, @PageType pageType: Int, msg: RecommendOperationMsg, v: View,
    ) {
        // onPopupDismiss tracks the close.
        popup.dismiss()
        // 关闭次数+1
        RecommendCardLimit.instance.autoAddedRecordDismissTimes(msg.advert?.adCode)
    }

    /**
     * 弹窗根视图(点击跳转)
     */
    private fun onRootViewClick(
        isPopupClicked: Ref.BooleanRef, msg: RecommendOperationMsg, activity: BaseCommonActivity, popup: PopWinWithAnimationNormal, @PageType pageType: Int, v: View
    ) {
            // Set before dismiss so that onPopupDismiss sees the click and resets the limiter
            // instead of reporting a close.
            isPopupClicked.element = true
            // 跳转广告链接
            jumpToAdvert(msg, activity)
            // The card closes and the click is reported even when the message has no advert and no
            // jump happens.
            popup.dismiss()
            trackClick(pageType)
    }

    /**
     * 弹窗关闭
     */
    private fun onPopupDismiss(
        onDismissListener: PopupWindow.OnDismissListener,
        isPopupClicked: Ref.BooleanRef,
        @PageType pageType: Int
    ) {
        // Runs for every dismissal path, so the reference is cleared even when dismissPopup was
        // not the caller.
        popupRef = null
        //通知弹窗已被销毁
        onDismissListener.onDismiss()
        // A tap on the card resets the limiter's count and date, while close-icon, timer, pause
        // and destroy closures report a close.
        if (!isPopupClicked.element) {
            // 关闭动作埋点
            trackClose(pageType)
        }else{
            //重置计时器状态
            RecommendCardLimit.instance.resetLimitTimerStatus()
        }
    }

    /**
     * 关闭弹窗
     */
    fun dismissPopup() {
        popupRef?.get()?.let {
            // If the weak reference was cleared or the popup is no longer showing, nothing
            // happens.
            if (it.isShowing) {
                it.dismiss()
                popupRef = null
            }
        }
    }

    /**
     * 跳转推荐广告活动页
     *
     * @param msg      推荐卡片数据
     * @param activity 当前 Activity
     */
    private fun jumpToAdvert(msg: RecommendOperationMsg, activity: BaseCommonActivity) {
        val advert = msg.advert ?: return
        val mainJumpEntity = MainJumpEntity()
        mainJumpEntity.adCode = advert.adCode
        mainJumpEntity.destUrlType = advert.destUrlType
        mainJumpEntity.destUrl = advert.destUrl
        mainJumpEntity.isSupportShare = advert.isSupportShare
        mainJumpEntity.productId = advert.goodsId
        AdJumpUtils.applyAdLoginFlag(mainJumpEntity, advert)
        MainJumpController.pageJump(activity, mainJumpEntity)
    }

    /**
     * 上报弹窗展示事件。
     *
     * @param pageType 页面类型
     */
    private fun trackShow(@PageType pageType: Int) {
        val params = JsonObject()
        params.addProperty("page_id", pageType.toString())
        // All three events share this content_id and differ only in event name.
        params.addProperty("content_id", "event_sales_ranking")
        CpTracker.logEventWithParams("active_weixiangke_recommend_card_show", params)
    }

    /**
     * 上报弹窗点击事件。
     *
     * @param pageType 页面类型
     */
    private fun trackClick(@PageType pageType: Int) {
        val params = JsonObject()
        params.addProperty("page_id", pageType.toString())
        params.addProperty("content_id", "event_sales_ranking")
        CpTracker.logEventWithParams("active_weixiangke_recommend_card_click", params)
    }

    /**
     * 上报弹窗关闭事件。
     *
     * @param pageType 页面类型
     */
    private fun trackClose(@PageType pageType: Int) {
        val params = JsonObject()
        params.addProperty("page_id", pageType.toString())
        params.addProperty("content_id", "event_sales_ranking")
        CpTracker.logEventWithParams("active_weixiangke_recommend_card_close", params)
    }

    /**
     * 在指定 View 上显示弹窗（内部方法）。
     *
     * @param activity          当前 Activity
     * @param msg               推荐卡片数据
     * @param view              弹窗锚点 View
     * @param pageType          页面类型
     * @param onDismissListener 弹窗关闭回调
     */
    private fun showInternal(
        activity: BaseCommonActivity,
        msg: RecommendOperationMsg,
        view: View,
        @PageType pageType: Int,
        onDismissListener: PopupWindow.OnDismissListener
    ) {
        // A finishing or destroyed activity gets no popup and no show event, but the caller's
        // listener still fires so it does not wait for a dismissal.
        if (activity.isFinishing || activity.isDestroyed) {
            onDismissListener.onDismiss()
            return
        }
        val popup = createSalePopup(msg, activity, pageType, onDismissListener)
        // lifecycleScope cancels this timer when the activity is destroyed; otherwise the popup is
        // dismissed after displayTime milliseconds.
        activity.lifecycleScope.launch {
            delay(msg.displayTime)
            popup.dismiss()
        }
        // NO_GRAVITY places the card 8 dp from the left and 10 dp from the top of the window that
        // the decor view belongs to.
        popup.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            ScreenUtils.dpToPx(8f),
            ScreenUtils.dpToPx(10f)
        )
        // Pausing or destroying the activity closes the card, and the isShowing checks skip a
        // popup already closed by the timer or a tap.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (popup.isShowing) {
                    popup.dismiss()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                if (popup.isShowing) {
                    popup.dismiss()
                }
            }

        })
        // 弱引用保存当前弹窗
        popupRef = WeakReference(popup)
        // 上报展示埋点
        trackShow(pageType)
    }


    /**
     * 延时展示
     *
     * @param activity          当前 Activity
     * @param msg               推荐卡片数据
     * @param pageType          页面类型
     * @param onDismissListener 弹窗关闭回调
     */
    private fun showDelayed(
        activity: BaseCommonActivity, msg: RecommendOperationMsg, @PageType pageType: Int, onDismissListener: PopupWindow.OnDismissListener
    ) {
        // The decor view only supplies the window for showAtLocation; the card's position comes
        // from the fixed offsets.
        val decorView: View = activity.window.decorView
        showInternal(activity, msg, decorView, pageType, onDismissListener)
    }

    /**
     * 在 Activity 的 DecorView 上渲染销售排行推荐卡片弹窗。
     *
     * @param activity          当前 Activity
     * @param msg               推荐卡片数据
     * @param pageType          页面类型
     * @param onDismissListener 弹窗关闭回调
     */
    fun show(
        activity: BaseCommonActivity, msg: RecommendOperationMsg, @PageType pageType: Int, onDismissListener: PopupWindow.OnDismissListener
    ) {
        // Because the reference is cleared first, dismissPopup has nothing to close during the 100
        // ms before the new card appears.
        popupRef = null
        //延迟 100ms 再显示
        activity.window.decorView.postDelayed({
            showDelayed(activity, msg, pageType, onDismissListener)
        }, 100L)

    }
}
