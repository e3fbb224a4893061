/*
 * Binds one activity card in a mixed stream, showing its title, subtitle, label tag, enroll button
 * and banner image, and routes each tap to a web page, an enrollment request or a fixed
 * activity-list page. Actions that need a session first check SessionUtils.isRemembered; otherwise
 * they ask the hosting BaseCommonActivity for a login and rerun the action in its callback. An
 * enrollment result opens one of two popup windows that dim the host window until dismissed. Every
 * tracking event is built by getCpData from the data and pos fields that onBindView sets, so
 * events are only produced after a bind.
 */
package com.jalsalia.vswxk.main.ui.holder

import com.jalsalia.vswxk.R
import app.gson.GsonHolder
import app.config.PermissionConfig
import app.res3.SessionUtils
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfoTask
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

/**
 * The holder is itself the click listener for the card, the enroll button and the guide view. Its
 * data and pos fields always describe the most recently bound item, and onClick, the popups and
 * the tracking helpers all read them.
 */
open class MixStreamActivityViewHolderV613(context: Context, view: View) : AbsMixStreamViewHolder<MixStreamActivityItem>(context, view), View.OnClickListener {
    /**
     * This is null until the first bind, and initView resets it to null, so clicks and tracking
     * calls before a bind return early.
     */
    protected var data: MixStreamActivityItem? = null
    /**
     * This is the zero-based adapter position, which getCpData reports as pos + 1, so position 0
     * is logged as ads_id 1.
     */
    protected var pos = 0

    /**
     * Inflates the card layout itself and runs initView on it, so the views are scaled and cached
     * before the first onBindView.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(R.layout.item_mix_stream_activity613, parent, false)) {
        initView(itemView)
    }

    /**
     * Follows the same inflate-and-initView path as the secondary constructor, for when the base
     * class creates the view.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.item_mix_stream_activity613, parent, false)
        initView(view)
        return view
    }

    /**
     * The tree is scaled with 351, the same value the companion uses to derive dim44 and dim54, so
     * label minimum widths stay in step with the scaled layout. The views are cached by the ids in
     * viewIds so onBindView can look them up.
     */
    override fun initView(view: View) {
        data = null
        DensityUtils.scaleViewTreeByColumns(view, 351, false)
        cacheViews(view, viewIds)
    }

    override fun onBindView(data: MixStreamActivityItem, position: Int, view: View) {
        pos = position
        this.data = data
        val cacheViews = getCacheViews(view)
        // The non-null casts assume the layout holds each id with that view type; a missing id or
        // another view type throws here.
        val activityIconView = findViewById(cacheViews, R.id.banner_img)!! as SimpleDraweeView
        val activityActionView = findViewById(cacheViews, R.id.enroll_btn)!! as TextView
        val activityTitleView = findViewById(cacheViews, R.id.title)!! as TextView
        val activitySubTitleView = findViewById(cacheViews, R.id.subtitle)!! as TextView
        val labelTextView = findViewById(cacheViews, R.id.enroll_label_tv)!! as TextView
        val activityItem = data.activityItem
        activityTitleView.text = activityItem.title
        activitySubTitleView.text = activityItem.subTitle
        labelTextView.text = activityItem.actLogoContent
        activityActionView.setOnClickListener(this)
        activityActionView.text = activityItem.enrollBtnContent
        // Only enrollStatus 1 gets the grey disabled colour. Any other value, including 2, which
        // onClick treats as "sign up", gets red.
        if (activityItem.enrollStatus != 1) {
            activityActionView.setTextColor(BTN_COLOR_FF3B58)
        } else {
            activityActionView.setTextColor(disableColor)
        }
        // The arrow is set again on every bind because doSignUp may have cleared it on this
        // recycled view.
        activityActionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_red_arrow, 0)
        if (!TextUtils.isEmpty(activityItem.actLogoContent)) {
            labelTextView.visibility = View.VISIBLE
            labelTextView.text = activityItem.actLogoContent
            // The background is picked by itemType from tagBg; a type outside 9–12 yields resource
            // 0, which removes the background. The minimum width is the scaled 54 for the rank
            // type and the scaled 44 for every other type.
            labelTextView.setBackgroundResource(tagBg[data.itemType] ?: 0)
            labelTextView.setMinWidth(dimensionFor(data.itemType))
        } else {
            labelTextView.visibility = View.GONE
        }
        // 图片比例
        val width = NumberUtils.parseInt(activityItem.bannerImgWidth)
        val height = NumberUtils.parseInt(activityItem.bannerImgHeight)
        var ratio = 0f
        if (width > 0 && height > 0) {
            ratio = width.toFloat() / height
        }
        if (ratio > 0) {
            activityIconView.setAspectRatio(ratio)
        }
        // When the fields gave no ratio, ratio is still 0 and the success callback takes it from
        // the loaded image. For example, a 690×230 result sets 3.0. A ratio already set from the
        // fields is left alone.
        FrescoHelper.urlRequest(activityItem.bannerImg).asBuilder().setListener(object : ImageSuccessListener() {
            override fun onSuccess(imageResult: ImageLoadListener.ImageResult?) {
                if (ratio == 0f && imageResult != null) {
                    activityIconView.setAspectRatio(imageResult.width.toFloat() / imageResult.height)
                }
            }

            override fun onFailure() {}
        }).build().into(activityIconView)
        // The card, the enroll button and the guide all share onClick, which tells them apart by
        // view id.
        view.setOnClickListener(this)
        findViewById(cacheViews, R.id.mst_guide)?.setOnClickListener(this)
    }

    /**
     * Nothing is logged when getCpData returns null, either because no item is bound or because
     * building the JSON failed.
     */
    override fun doExpose() {
        val param = getCpData()
        if (param == null) {
            return
        }
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_expose", param)
    }

    /**
     * On the enroll button, the share type (12) opens destUrl with sharing on. Otherwise
     * enrollStatus 2 starts sign-up, and any other status opens destUrl. The guide opens the fixed
     * list URL without sharing, logged as click "2". Any other view, meaning the card, opens
     * destUrl without sharing, logged as click "0".
     */
    override fun onClick(view: View) {
        val activityItem = data?.activityItem ?: return
        if (view.id == R.id.enroll_btn) {
            val url = activityItem.destUrl
            // The type check comes before the status check, so a share-type item with enrollStatus
            // 2 opens its page instead of signing up.
            if (data != null && 12 == data!!.itemType) {
                if (!TextUtils.isEmpty(url)) {
                    gotoWebViewCheckLogin(url, true, "0")
                }
            } else if (2 == activityItem.enrollStatus) {
                doSigUpCheckLogin(view)
            } else {
                if (!TextUtils.isEmpty(url)) {
                    gotoWebViewCheckLogin(url, true, "0")
                }
            }
        } else if (view.id == R.id.mst_guide) {
            gotoWebViewCheckLogin(PermissionConfig.ACTIVITY_LIST_URL, false, "2")
        } else {
            val url = activityItem.destUrl
            if (!TextUtils.isEmpty(url)) {
                gotoWebViewCheckLogin(url, false, "0")
            }
        }
    }

    /**
     * The click is logged only after navigation starts. Without a session, both steps run only
     * inside the login callback. The cast requires the context to be a BaseCommonActivity; any
     * other Context throws ClassCastException.
     */
    private fun gotoWebViewCheckLogin(url: String, isSupportShare: Boolean = true, click: String) {
        if (SessionUtils.isRemembered()) {
            gotoWebView(url, isSupportShare)
            cpClick(click)
        } else {
            (context as BaseCommonActivity).requestLoginForCallback(true) {
                gotoWebView(url, isSupportShare)
                cpClick(click)
            }
        }
    }

    /**
     * An absent adCode becomes an empty string, and the title and name are passed empty.
     * entranceInfo comes from the base holder.
     */
    private fun gotoWebView(url: String, isSupportShare: Boolean = true) {
        val builder = MainController.CordovaH5ActivityBuilder(context, url)
        builder.setAdCode(data?.activityItem?.adCode ?: "")
                .setEntranceInfo(entranceInfo)
                .setTitle("")
                .setName("")
        context.startActivity(builder.intent)
    }

    /**
     * Uses the same login gate as gotoWebViewCheckLogin. Click "1" is logged as soon as the
     * request is sent, before its result is known.
     */
    private fun doSigUpCheckLogin(view: View) {
        if (SessionUtils.isRemembered()) {
            doSignUp(view)
            cpClick("1")
        } else {
            (context as BaseCommonActivity).requestLoginForCallback(true) {
                doSignUp(view)
                cpClick("1")
            }
        }
    }

    /**
     * The bound item is captured in boundData, so the callback updates the item the request
     * started for, even if the holder is rebound meanwhile. A null result fails with -999. A
     * non-empty taskId means success. Otherwise notQualifiedReason picks the failure dialog, and
     * -999 is used when it is absent.
     */
    private fun doSignUp(view: View) {
        val boundData = data
        val param = GoodsDetailActivityInfoTask.RequestParam()
        param.taskNo = boundData?.activityItem?.taskNo
        MainManager.enrollTask(param) { result: GoodsDetailActivityInfoTask.Entity?, status: VipAPIStatus? ->
            if (result == null) {
                showSignUpFailedDialog(view, -999)
                return@enrollTask
            }
            val taskId = result.taskId
            if (!TextUtils.isEmpty(taskId)) {
                val jumpToRule = boundData!!.itemType == ITEM_TYPE_RANK
                // The model itself is changed, so a later rebind of this item shows the new text
                // and, through enrollStatus 1, the grey colour.
                boundData.activityItem.enrollBtnContent = if (AppGlobalConfig.isNewUserFlag) "查看详情" else "已报名"
                boundData.activityItem.enrollStatus = 1
                // The button is updated only while this holder still shows boundData; a holder
                // recycled onto another item keeps its own button. When isNewUserFlag is set, the
                // colour, arrow and listener stay, so a second tap reaches onClick with
                // enrollStatus 1 and opens destUrl.
                if (view is TextView && data === boundData) {
                    if (!AppGlobalConfig.isNewUserFlag) {
                        view.setTextColor(disableColor)
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    if (!AppGlobalConfig.isNewUserFlag) {
                        view.setOnClickListener(null)
                    }
                    view.setText(boundData.activityItem.enrollBtnContent)
                }
                showSignUpSuccessDialog(view, true)
                return@enrollTask
            }
            val notQualifiedReason = result.notQualifiedReason
            if (notQualifiedReason != null) {
                // Codes 0, 1 and 2 show the "too popular" message; every other code, including
                // -999, shows the generic failure.
                showSignUpFailedDialog(view, notQualifiedReason.toInt())
            } else {
                showSignUpFailedDialog(view, -999)
            }
        }
    }

    /**
     * The three controls log popup clicks "2" for close, "0" for share and "1" for rule. The share
     * and rule views use null-safe calls, so their listeners are skipped when those ids are
     * absent. The close view is dereferenced directly.
     */
    private fun showSignUpSuccessDialog(view: View, success: Boolean) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_sign_up_success, null)
        val popupWindow = getPopupWindow(contentView)
        val closeView = contentView.findViewById<TextView>(R.id.close_icon)
        closeView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(view: View) {
                popupWindow.dismiss()
                cpPopupWindowClick("2", success)
            }
        })
        val shareView = contentView.findViewById<TextView>(R.id.send_share_tv)
        shareView?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                doShare(v, popupWindow)
                cpPopupWindowClick("0", success)
            }
        })
        val ruleView = contentView.findViewById<TextView>(R.id.check_rule_tv)
        ruleView?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(view: View) {
                popupWindow.dismiss()
                jumpRulePage(context)
                cpPopupWindowClick("1", success)
            }
        })
        // Show
        popupWindow.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(120f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.animationStyle = android.R.style.Animation_Dialog
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
        // Logs the popup exposure with enroll_result "1".
        cpPopupWindow(true)
    }

    /**
     * With no targetDestUrl, destUrl opens directly with no login check and the popup closes.
     * Otherwise the share URL opens through gotoWebView with sharing on, behind the login gate. In
     * the login path the popup stays open until the callback dismisses it.
     */
    private fun doShare(view: View, popupWindow: PopupWindow) {
        val activityItem = data?.activityItem ?: return
        val shareUrl = activityItem.targetDestUrl
        if (shareUrl.isNullOrEmpty()) {
            // No share link: open the activity page instead
            if (!TextUtils.isEmpty(activityItem.destUrl)) {
                val builder = MainController.CordovaH5ActivityBuilder(context, activityItem.destUrl)
                builder.startActivity()
            }
            popupWindow.dismiss()
            return
        }
        if (SessionUtils.isRemembered()) {
            gotoWebView(shareUrl)
            popupWindow.dismiss()
        } else {
            (context as BaseCommonActivity).requestLoginForCallback(true) {
                gotoWebView(shareUrl)
                popupWindow.dismiss()
            }
        }
    }


    /**
     * Both branches set the same confirm text and dismiss action and differ only in the message
     * and the 72dp or 70dp top icon. Nothing in the body is set when btn_confirm is absent.
     */
    private fun showSignUpFailedDialog(v: View, errCode: Int) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_sign_up_failed, null)
        val popupWindow = getPopupWindow(contentView)
        val closeView = contentView.findViewById<TextView>(R.id.close_icon)
        closeView?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
            }
        })
        val notQualifiedReasonTv = contentView.findViewById<TextView>(R.id.not_qualified_reason_tv)
        val btnConfirmTv = contentView.findViewById<TextView>(R.id.btn_confirm)
        if (btnConfirmTv != null) {
            when (errCode) {
                1, 2, 0 -> {
                    btnConfirmTv.text = "好的"
                    btnConfirmTv.setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View) {
                            popupWindow.dismiss()
                        }
                    })
                    notQualifiedReasonTv.text = "活动太火爆了，下次再来吧"
                    val notSupportDr = ContextCompat.getDrawable(context, R.drawable.bg_ac_not_support)
                    if (notSupportDr != null) {
                        notSupportDr.setBounds(0, 0, ScreenUtils.dpToPx(72f), ScreenUtils.dpToPx(72f))
                        notQualifiedReasonTv.setCompoundDrawables(null, notSupportDr, null, null)
                    }
                }

                else -> {
                    btnConfirmTv.text = "好的"
                    btnConfirmTv.setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View) {
                            popupWindow.dismiss()
                        }
                    })
                    notQualifiedReasonTv.text = "报名失败"
                    val failDr = ContextCompat.getDrawable(context, R.drawable.sign_up_failed)
                    if (failDr != null) {
                        failDr.setBounds(0, 0, ScreenUtils.dpToPx(70f), ScreenUtils.dpToPx(70f))
                        notQualifiedReasonTv.setCompoundDrawables(null, failDr, null, null)
                    }
                }
            }
        }
        // Show
        popupWindow.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(120f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.animationStyle = android.R.style.Animation_Dialog
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0)
        // Logs the popup exposure with enroll_result "0".
        cpPopupWindow(false)
    }

    /**
     * The host window is dimmed to alpha 0.6 when the popup is created, before showAtLocation.
     * Undimming happens only in the dismiss listener, so every dismissal, from a button or
     * otherwise, restores alpha 1.0 and clears FLAG_DIM_BEHIND. The cast requires the context to
     * be an Activity.
     */
    private fun getPopupWindow(contentView: View): PopupWindow {
        val popupWindow = PopupWindow()
        popupWindow.contentView = contentView
        val window = (context as Activity).window
        // 设置背景颜色变暗
        popupWindow.setOnDismissListener {
            if (window != null) {
                val attributes = window.attributes
                attributes.alpha = 1.0f
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.attributes = attributes
            }
        }
        if (window != null) {
            val attributes = window.attributes
            attributes.alpha = 0.6f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = attributes
        }
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        return popupWindow
    }

    /**
     * Uses the passed context for the page builder but the bound item for the URL. An empty
     * destUrl shows a toast and opens nothing.
     */
    fun jumpRulePage(context: Context?) {
        val activityItem = data?.activityItem ?: return
        if (TextUtils.isEmpty(activityItem.destUrl)) {
            ToastUtils.showLongToast("跳转失败,请稍后重试")
            return
        }
        val builder = MainController.CordovaH5ActivityBuilder(context, activityItem.destUrl)
        builder.startActivity()
    }

    private fun cpPopupWindow(success: Boolean) {
        val param = getCpData() ?: return
        param.addProperty("enroll_result", if (success) "1" else "0")
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_popup", param)
    }

    /**
     * Same fields as cpPopupWindow plus the click code, so close, share and rule taps can be told
     * apart.
     */
    fun cpPopupWindowClick(click: String, success: Boolean) {
        val param = getCpData(click) ?: return
        param.addProperty("enroll_result", if (success) "1" else "0")
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_popup_click", param)
    }

    private fun cpClick(click: String?) {
        val param = getCpData(click) ?: return
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_click", param)
    }

    /**
     * Returns null when no item is bound or when building the JSON throws, and every caller then
     * skips logging. rule_id falls back to an empty string. extData is serialized with Gson and
     * parsed back, so it is nested as a JSON element rather than added as a string.
     */
    private fun getCpData(click: String? = null): JsonObject? {
        var param: JsonObject? = null
        if (data == null || data?.activityItem == null) {
            return param
        }
        val activityItem = data?.activityItem ?: return param
        try {
            param = JsonObject()
            param.addProperty("ad_code", adCode)
            param.addProperty("ads_id", pos + 1)
            param.addProperty("task_id", activityItem.id)
            param.addProperty("task_no", activityItem.taskNo)
            param.addProperty("task_type", activityItem.type)
            param.addProperty("rule_id", data?.__ruleId ?: "")
            param.addProperty("ui_style", (AppGlobalConfig.getChannelType()))
            if (click != null) {
                param.addProperty("click", click)
            }
            if (data?.extData != null) {
                param.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData)))
            }
        } catch (e: java.lang.Exception) {
            param = null
            Log.e(MixStreamActivityViewHolderV613::class.java.simpleName, "getCpData", e)
        }
        return param
    }

    /**
     * The item-type constants key both drawable maps; a type missing from a map gets null from it.
     */
    companion object {
        const val ITEM_TYPE_ORDER = 9

        const val ITEM_TYPE_RANK = 10

        const val ITEM_TYPE_REWARD = 11

        const val ITEM_TYPE_SHARE = 12
        val tagBg: Map<Int, Int> = mapOf(
                ITEM_TYPE_ORDER to R.drawable.activity_tag_bg_order,
                ITEM_TYPE_RANK to R.drawable.activity_tag_bg_rank,
                ITEM_TYPE_REWARD to R.drawable.activity_tag_bg_reward,
                ITEM_TYPE_SHARE to R.drawable.activity_tag_bg_share
        )
        val activityBg: Map<Int, Int> = mapOf(
                ITEM_TYPE_ORDER to R.drawable.activity_bg_order,
                ITEM_TYPE_RANK to R.drawable.activity_bg_rank,
                ITEM_TYPE_REWARD to R.drawable.activity_bg_reward,
                ITEM_TYPE_SHARE to R.drawable.activity_bg_share
        )

        /**
         * These are the ids initView caches, and onBindView looks its views up among them.
         */
        private val viewIds = intArrayOf(
                R.id.big_bg_iv,
                R.id.banner_img, R.id.enroll_btn, R.id.title,
                R.id.subtitle, R.id.enroll_label_tv, R.id.side_icon_iv, R.id.mst_guide
        )

        /**
         * For example, ITEM_TYPE_RANK (10) gets dim54 and type 9 gets dim44, both scaled by the
         * same rate.
         */
        fun dimensionFor(itemType: Int): Int {
            return if (itemType == ITEM_TYPE_RANK) {
                dim54
            } else {
                dim44
            }
        }

        private val BTN_COLOR_FF3B58 = Color.parseColor("#FF3B58")
        private val BTN_COLOR_DISABLE = Color.parseColor("#222222")
        /**
         * Exposes the private grey so onBindView and doSignUp share one disabled colour.
         */
        val disableColor: Int
            get() = BTN_COLOR_DISABLE

        /**
         * The rate is computed once when the companion initializes, and dim44 and dim54 are fixed
         * from it.
         */
        private val rate = DensityUtils.getWidthRatio(351)
        private val dim44 = DensityUtils.scaleToPx(44f, rate)
        private val dim54 = DensityUtils.scaleToPx(54f, rate)
    }

}
