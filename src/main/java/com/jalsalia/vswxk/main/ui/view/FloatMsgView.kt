/*
 * Shows a floating advert badge for the first advert of a list. After setFloatMsgList,
 * showWithDelay waits one second and loads that advert's image, and ImageLoadCallback then reveals
 * the badge and slides it in. Tapping the icon logs a click and opens the advert's destination.
 * Tapping close logs the close, notifies the listener and records the badge as shown. The
 * half-hide and full-show animations share isFullyShown and animationFinishedFlags, so only one of
 * them runs at a time.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView
import app.image.ImageRequestBuilder2.DisplayOptions
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.main.ui.util.AdvertUtils

class FloatMsgView(private val context: Context) {

    private var iconView: VipImageView
    /**
     * Internal so that ImageLoadCallback can reveal it once the icon has loaded.
     */
    internal var closeView: TextView

    private var listener: FloatMsgListener? = null

    private val duration: Int = 200
    val rootView: View

    /**
     * Must be set through setFloatMsgList before showWithDelay or any tap, or access throws; only
     * index 0 is read, so an empty list throws IndexOutOfBoundsException.
     */
    private lateinit var floatMsgList: List<Advert>

    // 动画状态标记，用来避免动画冲突
    private var isFullyShown = true

    /**
     * Index 0 is the half-hide set and index 1 is the full-show set; each flag is false only while
     * its animation runs.
     */
    private val animationFinishedFlags = BooleanArray(2) { true }

    // 半遮挡动画
    private val halfHideAnimationSet: AnimationSet by lazy {
        AnimationSet(true).apply {
            val alphaAnimation = AlphaAnimation(1f, 0.5f)
            // The width is read once, when the lazy set is first built: a 121 px wide badge shifts
            // 60 px, and a width of 0 at that moment gives no shift on later runs.
            val translateAnimation = TranslateAnimation(0f, (rootView.width / 2).toFloat(), 0f, 0f)
            addAnimation(alphaAnimation)
            addAnimation(translateAnimation)
            // Holds the faded, shifted pose after the end, so the badge stays half hidden until
            // fullShowAnimationSet runs.
            fillAfter = true
            duration = this@FloatMsgView.duration.toLong()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animationFinishedFlags[0] = false
                }

                override fun onAnimationEnd(animation: Animation) {
                    animationFinishedFlags[0] = true
                    isFullyShown = false // 半遮挡状态
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    // 完全显示动画
    private val fullShowAnimationSet: AnimationSet by lazy {
        AnimationSet(true).apply {
            val alphaAnimation = AlphaAnimation(0.5f, 1f)
            val translateAnimation = TranslateAnimation((rootView.width / 2).toFloat(), 0f, 0f, 0f)
            addAnimation(alphaAnimation)
            addAnimation(translateAnimation)
            fillAfter = true
            duration = this@FloatMsgView.duration.toLong()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animationFinishedFlags[1] = false
                }

                override fun onAnimationEnd(animation: Animation) {
                    animationFinishedFlags[1] = true
                    isFullyShown = true // 完全显示状态
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    // 隐藏动画
    private val goneAnimation: TranslateAnimation by lazy {
        // Slides the full width to the right in 50 ms and stays there; loadIcon uses it when the
        // advert lacks an image or a destination.
        TranslateAnimation(0f, rootView.width.toFloat(), 0f, 0f).apply {
            duration = 50
            fillAfter = true
        }
    }

    // 显示动画
    internal val showAnimation: TranslateAnimation by lazy {
        TranslateAnimation(rootView.width.toFloat(), 0f, 0f, 0f).apply {
            duration = 200
            fillAfter = true
        }
    }

    init {
        rootView = LayoutInflater.from(context).inflate(ResourceIds3.resourceLowerQ2, null)
        iconView = rootView.findViewById(ResourceIds2.resourceLa)
        closeView = rootView.findViewById(ResourceIds2.resourceK5)
        // Logs the close with the first advert's code, tells the listener, then has AdvertUtils
        // record the badge as shown.
        closeView.setOnClickListener {
            trackClose()
            listener?.onClose()
            AdvertUtils.markFloatMsgViewShown()
        }
        iconView.setOnClickListener {
            listener?.onClick()
            trackClick()
            // Copies the first advert's destination type, URL, ad code and share flag, adds the
            // login flag from AdJumpUtils, then lets MainJumpController open the page.
            val item = MainJumpEntity()
            val advert = getFirstAdvert()
            item.destUrlType = advert.destUrlType
            item.destUrl = advert.destUrl
            item.adCode = advert.adCode
            item.isSupportShare = advert.isSupportShare
            AdJumpUtils.applyAdLoginFlag(item, getFirstAdvert())
            MainJumpController.pageJump(context, item)
        }
    }

    private fun getFirstAdvert(): Advert {
        return floatMsgList[0]
    }

    private fun trackClick() {
        val params = JsonObject()
        params.addProperty("ad_code", getFirstAdvert().adCode)
        EventTracker.logActivityWithParam("active_weixiangke_floatingball_click", params.toString())
    }

    private fun trackClose() {
        val params = JsonObject()
        params.addProperty("ad_code", getFirstAdvert().adCode)
        EventTracker.logActivityWithParam("active_weixiangke_floatingball_close", params.toString())
    }

    private fun loadIcon() {
        val advert: Advert = getFirstAdvert()
        // TextUtils.isEmpty is also true for null, so a missing URL sends the badge off screen
        // instead of loading the image.
        if (TextUtils.isEmpty(advert.imgUrl) || TextUtils.isEmpty(advert.destUrl)) {
            rootView.startAnimation(goneAnimation)
            return
        }

        val displayOptions: DisplayOptions = FrescoHelper.urlRequest(advert.imgUrl)
            .getDisplayOptions()
            .setImageLoadListener(ImageLoadCallback(this, advert))
            .build()
        displayOptions.loadInto(iconView)
    }

    fun setFloatMsgList(msgList: List<Advert>) {
        this.floatMsgList = msgList
    }

    fun setListener(listener: FloatMsgListener?) {
        this.listener = listener
    }

    fun showWithDelay() {
        // Posted on rootView, so loadIcon runs on the UI thread after 1000 ms.
        rootView.postDelayed({
            loadIcon()
        }, 1000)
    }

    // 半遮挡动画方法
    fun playHalfHideAnimation() {
        // 确保上次动画已完成，且当前不是半遮挡状态
        if (isFullyShown && animationFinishedFlags[0]) {
            // While a full show runs, isFullyShown is still false, so this guard also keeps the
            // half-hide from overlapping it.
            rootView.startAnimation(halfHideAnimationSet)
        }
    }

    // 完全显示动画方法
    fun playFullShowAnimation() {
        // 确保上次动画已完成，且当前不是完全显示状态
        if (!isFullyShown && animationFinishedFlags[1]) {
            // isFullyShown stays true until a half-hide ends, so a full show cannot start over a
            // running half-hide.
            rootView.startAnimation(fullShowAnimationSet)
        }
    }

    interface FloatMsgListener {
        fun onClose()
        fun onClick()
    }
}
