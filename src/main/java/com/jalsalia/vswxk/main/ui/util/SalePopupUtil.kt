/*
 * Shows a timed sale tip card over an activity's window. showSaleTipsPopup posts a 100 ms delayed
 * call to showPopupInternal. If the activity is finishing, that method only calls the caller's
 * listener. Otherwise it builds the card with createSalePopup, starts an auto-dismiss timer and
 * shows the card. It also dismisses the card on pause or destroy, stores a weak reference and
 * reports a show event. The one shared state is currentPopupRef, which is cleared on a new
 * request, on every dismissal and by dismissPopup.
 */
package com.jalsalia.vswxk.main.ui.util

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import imageloader.ImageLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.synerel.sdk.logger.EventTracker
import java.lang.ref.WeakReference

object SalePopupUtil {
    /**
     * Source-only marker for the Int page id; it has no members, so it does not restrict values,
     * and the id is sent as a string in every tracking event.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
    annotation class PageType {
    }

    /**
     * 当前弹窗的弱引用
     */
    private var currentPopupRef: WeakReference<PopWinWithAnimationNormal>? = null

    /**
     * Builds the card but does not show it; the dismiss listener set here is the single place
     * where the caller's onDismissListener runs.
     */
    private fun createSalePopup(
        msg: RecommendOperationMsg,
        activity: BaseCommonActivity,
        @PageType pageType: Int,
        onDismissListener: PopupWindow.OnDismissListener
    ): PopWinWithAnimationNormal {
        // The card is built with the application context, and its click callback is the no-op
        // ignoreClick, so taps are handled only by the listeners set below.
        val popWin =  PopWinWithAnimationNormal(
            BaseApplication.getAppContext(),
            { ignoreClick(it) }, R.layout.sale_tip_layout
        )
        val contentView = popWin.view

        val imageSaleTipsClose = contentView.findViewById<View>(R.id.image_sale_tips_close)
        val tvSaleTipsTitle = contentView.findViewById<TextView>(R.id.tv_sale_tips_title)
        val imageSaleTipsIcon = contentView.findViewById<VipImageView>(R.id.image_sale_tips_icon)
        val tvSaleTipsSubTitle = contentView.findViewById<TextView>(R.id.tv_sale_tips_sub_title)
        val btnSaleTips = contentView.findViewById<TextView>(R.id.btn_sale_tips)

        // Tells a dismissal caused by tapping the card apart from any other dismissal, so a tap is
        // reported as a click and never also as a close.
        var isRootViewClick = false
        tvSaleTipsTitle.text = msg.title //标题
        // When pic is null the icon view keeps whatever the layout gives it.
        msg.pic?.let { ImageLoader.load(it).into(imageSaleTipsIcon) } // 图标
        msg.text?.let {
            // The subtitle text is colored with c_ff3e3b for the given items.
            tvSaleTipsSubTitle.text = ViewUtils.getFormatColorText(
                it.msg,
                it.items,
                ContextCompat.getColor(BaseApplication.getAppContext(), R.color.c_ff3e3b)
            )
        }

        // The dismiss listener reports the close.
        imageSaleTipsClose.setOnClickListener {
            popWin.dismiss()
        }

        contentView.setOnClickListener {
            // The flag is set before dismiss so that the dismiss listener already sees it.
            isRootViewClick = true
            jumpToAdvert(msg, activity)
            popWin.dismiss()
            reportClick(pageType)
        }

        // Every way the card closes ends here: the close icon, a card tap, the timer, pause or
        // destroy, and dismissPopup.
        popWin.setOnDismissListener {
            currentPopupRef = null // 清空弱引用
            onDismissListener.onDismiss()
            if (!isRootViewClick) reportClose(pageType)
        }

        // 配置弹窗属性
        popWin.isOutsideTouchable = false
        // Not focusable, so key events keep going to the activity while the card is shown.
        popWin.isFocusable = false
        popWin.isTouchable = true

        // Screen width minus 16 dp; with the 8 dp x offset this leaves 8 dp on each side, for
        // example 1080 px at density 3 gives 1080 − 48 = 1032 px.
        popWin.width = (DisplayUtils.getScreenWidth()) - DisplayUtils.dp2px(16f)
        popWin.height = DisplayUtils.dp2px(60f)
        return popWin
    }

    private fun ignoreClick(v: View) {}

    /**
     * 若弹窗正在显示则关闭并清空引用
     */
    fun dismissPopup() {
        // Does nothing if the reference was cleared or collected, or if the card is no longer
        // showing.
        currentPopupRef?.get()?.let { popup ->
            if (popup.isShowing) {
                popup.dismiss()
                currentPopupRef = null
            }
        }
    }

    private fun jumpToAdvert(msg: RecommendOperationMsg, activity: BaseCommonActivity) {
        // Without an advert there is no jump, but the tap still dismisses the card and reports a
        // click.
        val advert = msg.advert ?: return
        val jumpEntity = MainJumpEntity().apply {
            adCode = advert.adCode
            destUrlType = advert.destUrlType
            destUrl = advert.destUrl
            isSupportShare = advert.isSupportShare
            productId = advert.goodsId
        }
        MainJumpController.pageJump(activity, jumpEntity)
    }

    /**
     * The show, click and close reports send the same page_id and content_id and differ only in
     * the event name.
     */
    private fun reportShow(@PageType pageType: Int) {
        val data = JsonObject()
        data.addProperty("page_id", pageType.toString())
        data.addProperty("content_id", "event_sales_ranking")
        EventTracker.track("recommend_card_show", data)
    }

    private fun reportClick(@PageType pageType: Int) {
        val data = JsonObject()
        data.addProperty("page_id", pageType.toString())
        data.addProperty("content_id", "event_sales_ranking")
        EventTracker.track("recommend_card_click", data)
    }

    private fun reportClose(@PageType pageType: Int) {
        val data = JsonObject()
        data.addProperty("page_id", pageType.toString())
        data.addProperty("content_id", "event_sales_ranking")
        EventTracker.track("recommend_card_close", data)
    }

    private fun showPopupInternal(
        activity: BaseCommonActivity,
        msg: RecommendOperationMsg,
        anchorView: View,
        @PageType pageType: Int,
        onDismissListener: PopupWindow.OnDismissListener
    ) {
        // The caller's listener is still called, so it learns that no card will appear.
        if (activity.isFinishing || activity.isDestroyed) {
            onDismissListener.onDismiss()
            return
        }

        val popWin = createSalePopup(msg, activity, pageType, onDismissListener)

        // The timer runs in the activity's lifecycleScope, so it is cancelled when the activity is
        // destroyed; displayTime is passed to delay in milliseconds.
        activity.lifecycleScope.launch {
            delay(msg.displayTime)
            popWin.dismiss()
        }

        // NO_GRAVITY places the card 8 dp right and 10 dp down from the window's top-left corner.
        popWin.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            DisplayUtils.dp2px(8f),
            DisplayUtils.dp2px(10f)
        )

        //处理生命周期
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onDestroy(owner: LifecycleOwner) {
                if (popWin.isShowing){
                    popWin.dismiss()
                }
                super.onDestroy(owner)
            }
            // Leaving the screen closes the card, so it does not show again on resume.
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                if (popWin.isShowing){
                    popWin.dismiss()
                }
            }
        })

        // Set only after the card is shown, so dismissPopup can reach it from then on.
        currentPopupRef = WeakReference(popWin)
        reportShow(pageType)
    }

    private fun showPopupOnDecorView(
        activity: BaseCommonActivity,
        msg: RecommendOperationMsg,
        @PageType pageType: Int,
        onDismissListener: PopupWindow.OnDismissListener
    ) {
        // The decor view is only the anchor that gives the window to show in.
        val decorView = activity.window.decorView
        showPopupInternal(activity, msg, decorView, pageType, onDismissListener)
    }

    fun showSaleTipsPopup(
        activity: BaseCommonActivity,
        recommendOperationMsg: RecommendOperationMsg,
        @PageType pageType: Int,
        onDismissListener: PopupWindow.OnDismissListener
    ) {
        // After this, dismissPopup can no longer close a card from an earlier call; that card
        // still closes through its timer or the lifecycle observer.
        currentPopupRef = null // 清空之前的引用
        // The finishing/destroyed check runs when this delayed call fires, not at request time.
        activity.window.decorView.postDelayed({
            showPopupOnDecorView(activity, recommendOperationMsg, pageType, onDismissListener)
        }, 100)
    }

}
