/*
 * Binds one activity card in a mixed feed list: title, subtitle, tag, enroll button, thumbnail and
 * a background image, styled by the item's type and enroll status. Taps go through onClick either
 * into a sign-up flow (login check, enrollTask request, result popup) or to an H5 page opened
 * through MainController's builder. The result popups dim the host window while open and restore
 * it on dismiss. Every tracking event builds its payload from getCpData, which reads the bound
 * item and position, so tracking only reports after onBindView has set data and pos.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.image.FrescoHelper
import app.image.ImageLoadListener
import res.LayoutIds
import app.res2.ResourceIds
import res.ViewIds
import app.res3.SessionUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfoTask
import org.json.JSONObject

/**
 * The host context is cast to BaseCommonActivity for login callbacks and to Activity for window
 * dimming, so the holder must be created with such an activity as its context.
 */
class MixStreamActivityViewHolder(context: Context, view: View) : AbsMixStreamViewHolder<MixStreamActivityItem>(context, view), View.OnClickListener {
    companion object {
        //    资源ID
        private val viewIds = intArrayOf(
                ViewIds.defaultBgView,
                ViewIds.thumbnailView,
                ViewIds.signUpButton,
                ViewIds.titleView,
                ViewIds.subTitleView,
                ViewIds.tagView
        )
        /**
         * Item type codes compared against MixStreamActivityItem.itemType; they key the defaultBg
         * and tagBg maps, RANK also widens the tag and changes the enrolled label, and SHARE makes
         * the enroll button open a page instead of enrolling.
         */
        const val ITEM_TYPE_ORDER = 9
        const val ITEM_TYPE_RANK = 10
        const val ITEM_TYPE_REWARD = 11
        const val ITEM_TYPE_SHARE = 12
        //        默认背景
        private val defaultBg = mapOf(
                ITEM_TYPE_ORDER to ResourceIds.defaultBgOrder,
                ITEM_TYPE_RANK to ResourceIds.defaultBgRank,
                ITEM_TYPE_REWARD to ResourceIds.defaultBgReward,
                ITEM_TYPE_SHARE to ResourceIds.defaultBgShare
        )
        /**
         * Tag background per item type; a type missing from this map gets resource 0 in
         * onBindView.
         */
        private val tagBg = mapOf(
                ITEM_TYPE_ORDER to ResourceIds.tagBgOrder,
                ITEM_TYPE_RANK to ResourceIds.tagBgRank,
                ITEM_TYPE_REWARD to ResourceIds.tagBgReward,
                ITEM_TYPE_SHARE to ResourceIds.tagBgShare
        )
        //  按钮颜色
        private val BTN_COLOR_ENABLE = Color.parseColor("#FF0026")
        /**
         * Used for the subtitle and button when enrolling is not possible, and for the button
         * after a successful enrollment.
         */
        private val BTN_COLOR_DISABLE = Color.parseColor("#222222")
        /**
         * Minimum tag width in pixels: RANK tags get the scaled 54 value, every other type the
         * scaled 44 value.
         */
        fun getMinWidth(type: Int) = when (type) {
            ITEM_TYPE_RANK -> dim54
            else -> dim44
        }

        fun getDisabledColor() = BTN_COLOR_DISABLE
        fun getDefaultBg() = defaultBg

        /**
         * Ratio from DensityUtils for 451, used to scale the 44 and 54 design values below into
         * pixels.
         */
        private val rate = DensityUtils.getWidthRatio(451);
        private val dim44 = DensityUtils.scaleToPx(44f, rate)
        private val dim54 = DensityUtils.scaleToPx(54f, rate)

    }

    /**
     * Inflates the card layout without attaching it to parent, then caches the views listed in
     * viewIds.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater)
            : this(context, inflater.inflate(LayoutIds.mixStreamActivity, parent, false)) {
        initView(itemView)
    }

    /**
     * Adapter position from the last bind; tracking reports it plus one, so the first card sends
     * ads_id 1.
     */
    private var pos: Int = 0
    /**
     * Read at bind time to pick the status-driven button and tag styling, and read on tap to
     * require login before opening pages; it must be set before onBindView for the styling to
     * apply.
     */
    var forDordaNor = false
    /**
     * Item from the last bind, null until then; async enroll results compare against it to detect
     * rebinding.
     */
    private var data: MixStreamActivityItem? = null

    /*   ViewHolder中的业务--------------------------------------------------------------*/
    private fun bindDefaultBg(bgView: SimpleDraweeView?, data: MixStreamActivityItem) {
        // When the item has a bgImg, the placeholder set here stays visible until the image loads.
        if (bgView == null) return
        val activityInfo = data.activityItem
        // Placeholder is the item type's default background, or resource 0 for an unknown type.
        bgView.hierarchy?.setPlaceholderImage(defaultBg[data.itemType] ?: 0, ScalingUtils.ScaleType.FIT_XY)
        // A null or empty bgImg clears any image from an earlier bind and shows only the placeholder.
        if (activityInfo.bgImg?.isEmpty() ?: true) {
            bgView.setImageURI(null as String?)
            return
        }
        // On load failure the type's placeholder is set again, so the card keeps its default
        // background.
        FrescoHelper.urlRequest(activityInfo.bgImg).builder().resizeTo(bgView).build().loadBuilder().setListener(object : ImageLoadListener {
            override fun onSuccess() {}
            override fun onFailure() {
                bgView.hierarchy?.setPlaceholderImage(defaultBg[data.itemType] ?: 0, ScalingUtils.ScaleType.FIT_XY)
            }
        }).buildLoader().into(bgView)
    }

    /**
     * 埋点
     */
    private fun cpClick(click: String) {
        // Skipped when nothing is bound or the payload can't be built; "1" is sent for sign-up
        // taps and "0" for opening a page.
        val cpData = getCpData(click)?.let {
            EventTracker.logActivityWithParam("active_weixiangke_home_activity_click", it)
        }
    }

    /**
     * Popup shown event; enroll_result is "1" from the success dialog and "0" from the failed
     * dialog.
     */
    private fun cpPopupWindow(success: Boolean) {
        val cpData = getCpData()?.apply {
            put("enroll_result", if (success) "1" else "0")
        }?.also {
            EventTracker.logActivityWithParam("active_weixiangke_home_activity_popup", it)
        }
    }

    /**
     * Click codes from the success dialog: "0" share, "1" rules, "2" close.
     */
    private fun cpPopupWindowClick(click: String, success: Boolean) {
        val cpData = getCpData(click)?.apply {
            put("enroll_result", if (success) "1" else "0")
        }?.also {
            EventTracker.logActivityWithParam("active_weixiangke_home_activity_popup_click", it)
        }
    }

    /**
     * Three cases: without targetDestUrl the destUrl page opens (when present) and the popup
     * closes; with a remembered session the share page opens at once; otherwise the page opens and
     * the popup closes only in the login callback.
     */
    private fun doShare(view: View, popupWindow: PopupWindow) {
        val activityInfo = this.data?.activityItem ?: return
        val shareUrl = activityInfo.targetDestUrl
        when {
            shareUrl.isNullOrEmpty() -> {
                if (!activityInfo.destUrl.isNullOrEmpty()) {
                    MainController.CordovaH5ActivityBuilder(context, activityInfo.destUrl).startActivity()
                }
                popupWindow.dismiss()
            }
            SessionUtils.isRemembered() -> {
                gotoWebView(shareUrl, true)
                popupWindow.dismiss()
            }
            else -> {
                (context as BaseCommonActivity).requestLoginForCallback(true) {
                    gotoWebView(shareUrl, true)
                    popupWindow.dismiss()
                }
            }
        }
    }

    /**
     * Tracking runs after doSignUp starts, and in the login branch only inside the callback, so
     * the click is counted only once the request is sent.
     */
    private fun doSigUpCheckLogin(v: View) {
        if (SessionUtils.isRemembered()) {
            doSignUp(v)
            cpClick("1")
        } else {
            (context as BaseCommonActivity).requestLoginForCallback(true) {
                doSignUp(v)
                cpClick("1")
            }
        }
    }

    private fun doSignUp(view: View) {
        // Captured before the async request so the response can tell whether the holder has since
        // been rebound to another item.
        val boundData = data
        val signUpParam = GoodsDetailActivityInfoTask.RequestParam().apply {
            taskNo = boundData?.activityItem?.taskNo
        }
        // Outcomes: a null entity shows the failed dialog with -999; an empty taskId shows it with
        // notQualifiedReason or -999; any taskId counts as success.
        MainManager.enrollTask(signUpParam) { entity: GoodsDetailActivityInfoTask.Entity?, vipAPIStatus: VipAPIStatus? ->
            if (entity == null) {
                showSignUpFailedDialog(view, -999)
                return@enrollTask
            }
            if (entity.taskId.isNullOrEmpty()) {
                if (null != entity.notQualifiedReason) {
                    // The reason becomes the dialog status, e.g. reason 2 shows the busy message
                    // while reason 5 shows the generic failure.
                    showSignUpFailedDialog(view, entity.notQualifiedReason!!.toInt())
                    return@enrollTask
                } else {
                    showSignUpFailedDialog(view, -999)
                    return@enrollTask
                }
            }
            // Only touched when still bound to the same item, since a recycled holder's button may
            // now belong to another card; removing the listener prevents a second enrollment from
            // this button.
            if (view is Button && data === boundData) {
                view.text = if (boundData!!.itemType == ITEM_TYPE_RANK) "已报名" else "已参与"
                view.setTextColor(getDisabledColor())
                view.setOnClickListener(null)
            }
            // Shown on success even when the button was not updated because the holder was
            // rebound.
            showSignUpSuccessDialog(view, true)
        }
    }

    /**
     * Returns null when no item is bound; any exception while building the JSON is logged and also
     * yields null, so callers send nothing.
     */
    private fun getCpData(click: String? = null) = try {
        this@MixStreamActivityViewHolder.data?.activityItem?.run {
            JSONObject()
                    .put("ad_code", this@MixStreamActivityViewHolder.adCode)
                    .put("ads_id", pos + 1)
                    .put("task_id", id)
                    .put("task_no", taskNo)
                    .put("task_type", type)
                    .put("rule_id", this@MixStreamActivityViewHolder.data?.__ruleId ?: "")
                    .apply { click?.let { put("click", it) } }
        }
    } catch (e: Exception) {
        Log.e(MixStreamActivityViewHolder::class.java.simpleName, "getCpData", e)
        null
    }


    /**
     * Dimming is applied as soon as the popup is created, before it is shown; the dismiss listener
     * restores full alpha and clears the dim flag.
     */
    private fun getPopupWindow(contentView: View) = PopupWindow().apply {
        setContentView(contentView)
        val window = (context as Activity).window
        setOnDismissListener {
            window?.let {
                val params = it.attributes
                params.alpha = 1f
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.attributes = params
            }
        }
        window?.apply {
            val params = attributes
            params.alpha = 0.6f
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = params
        }
        isOutsideTouchable = true
        isFocusable = true
    }

    /**
     * The ad code comes from the activity item, then from the bound item, then falls back to an
     * empty string; title and name are passed empty.
     */
    private fun gotoWebView(url: String, isSupportShare: Boolean = true) {
        MainController.CordovaH5ActivityBuilder(context, url)
                .setAdCode(this.data?.activityItem?.adCode ?: this.data?.adCode ?: "")
                .setEntranceInfo(entranceInfo)
                .setSupportShare(if (isSupportShare) "1" else "0")
                .setTitle("")
                .setName("")
                .let { context.startActivity(it.intent) }
    }

    private fun gotoWebViewCheckLogin(url: String, isSupportShare: Boolean = true) {
        // Login is enforced only in the forDordaNor mode. Otherwise the page opens directly.
        if (forDordaNor && !SessionUtils.isRemembered())
            (context as BaseCommonActivity).requestLoginForCallback(true) {
                // The click is tracked only once the page is actually opened after login.
                gotoWebView(url, isSupportShare)
                cpClick("0")
            }
        else {
            gotoWebView(url, isSupportShare)
            cpClick("0")
        }
    }

    /**
     * Shows a toast instead of navigating when destUrl is empty; does nothing if no item is bound.
     */
    private fun jumpRulePage(context: Context) {
        this.data?.activityItem?.let {
            if (it.destUrl.isNullOrEmpty()) ToastUtils.showLongToast("跳转失败,请稍后重试")
            else MainController.CordovaH5ActivityBuilder(context, it.destUrl)
                    .startActivity()
        }
    }

    /**
     * 报名失败弹窗
     * @param status 不满足报名条件的原因码，0、1、2 显示活动火爆提示，-999 表示没有给出原因
     */
    private fun showSignUpFailedDialog(view: View, status: Int) {
        // Both branches set the same button text and dismissal; they differ only in title text and
        // icon, 72 dp for the busy case and 70 dp for the failure case.
        val dialogView = LayoutInflater.from(context).inflate(LayoutIds.signUpFailedDialog, null)
        val popupWindow = getPopupWindow(dialogView)
        dialogView.findViewById<TextView>(ViewIds.closeButton)?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
            }
        })
        val titleView = dialogView.findViewById<TextView>(ViewIds.dialogTitleView)
        dialogView.findViewById<TextView>(ViewIds.dialogButtonView)?.apply {
            when (status) {
                0, 1, 2 -> {
                    text = "好的"
                    setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View) {
                            popupWindow.dismiss()
                        }
                    })
                    titleView.text = "活动太火爆了，下次再来吧"
                    ContextCompat.getDrawable(this@MixStreamActivityViewHolder.context, ResourceIds.activityBusyIcon)?.let {
                        it.setBounds(0, 0, ScreenUtils.dpToPx(72f), ScreenUtils.dpToPx(72f))
                        titleView.setCompoundDrawables(null, it, null, null)
                    }
                }
                else -> {
                    text = "好的"
                    setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View) {
                            popupWindow.dismiss()
                        }
                    })
                    titleView.text = "报名失败"
                    ContextCompat.getDrawable(this@MixStreamActivityViewHolder.context, ResourceIds.signUpFailedIcon)?.let {
                        it.setBounds(0, 0, ScreenUtils.dpToPx(70f), ScreenUtils.dpToPx(70f))
                        titleView.setCompoundDrawables(null, it, null, null)
                    }
                }
            }
        }
        popupWindow.apply {
            // Popup width is the screen width minus 120 dp, e.g. 1080 px minus 360 px at density 3
            // gives 720 px.
            width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(120f)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            animationStyle = android.R.style.Animation_Dialog
            showAtLocation(view, Gravity.CENTER, 0, 0)
        }
        // Tracked after the popup is shown, with enroll_result "0".
        cpPopupWindow(false)
    }

    /**
     * The success flag is only forwarded to tracking; the share button leaves dismissal to
     * doShare, which may delay it until login returns.
     */
    private fun showSignUpSuccessDialog(view: View, success: Boolean) {
        val dialogView = LayoutInflater.from(context).inflate(LayoutIds.signUpSuccessDialog, null)
        val popupWindow = getPopupWindow(dialogView)
        dialogView.findViewById<TextView>(ViewIds.closeButton).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
                cpPopupWindowClick("2", success)
            }
        })
        dialogView.findViewById<TextView>(ViewIds.shareButton)?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                doShare(v, popupWindow)
                cpPopupWindowClick("0", success)
            }
        })
        dialogView.findViewById<TextView>(ViewIds.ruleButton)?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
                jumpRulePage(context)
                cpPopupWindowClick("1", success)
            }
        })
        popupWindow.apply {
            width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(120f)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            animationStyle = android.R.style.Animation_Dialog
            showAtLocation(view, Gravity.CENTER, 0, 0)
        }
        cpPopupWindow(true)
    }

    /**
     * Sends nothing when no item is bound, since getCpData then returns null.
     */
    override fun doExpose() {
        val cpData = getCpData()?.let {
            EventTracker.logActivityWithParam("active_weixiangke_home_activity_expose", it)
        }
    }

/*ViewHolder-----------------------------------------------------------------------------*/

    override fun initView(view: View) {
        // Clears any earlier item so taps and tracking before the next bind find nothing bound.
        data = null
        cacheViews(view, viewIds)
    }

    /**
     * The enroll button on a SHARE card opens destUrl with sharing enabled, on other types it
     * starts sign-up; any other view (the card itself) opens destUrl with sharing disabled.
     */
    override fun onClick(v: View) {
        this.data?.activityItem?.let {
            if (v.id == ViewIds.signUpButton) {//报名按钮
                if (this@MixStreamActivityViewHolder.data!!.itemType == ITEM_TYPE_SHARE) {
                    if (!it.destUrl.isNullOrEmpty()) {
                        gotoWebViewCheckLogin(it.destUrl)
                    }
                } else {
                    doSigUpCheckLogin(v)
                }
            } else if (!it.destUrl.isNullOrEmpty()) {//查看详情页面
                gotoWebViewCheckLogin(it.destUrl, false)
            }
        }
    }


    /**
     * Inflates and caches views like the secondary constructor, but for a view supplied by the
     * caller of onCreateView.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater) = inflater.inflate(LayoutIds.mixStreamActivity, parent, false).apply {
        initView(this)
    }

    override fun onBindView(data: MixStreamActivityItem, position: Int, view: View) {
        // pos and data must be set first, since tracking and click handling read them later.
        pos = position
        this@MixStreamActivityViewHolder.data = data
/*   ViewHolder中的资源--------------------------------------------------------------*/
        val bgView = view.findViewById<SimpleDraweeView>(ViewIds.defaultBgView)
        val thumbnailView = view.findViewById<SimpleDraweeView>(ViewIds.thumbnailView)
        val signUpButton = view.findViewById<Button>(ViewIds.signUpButton)
        val titleView = view.findViewById<TextView>(ViewIds.titleView)
        val subTitleView = view.findViewById<TextView>(ViewIds.subTitleView)
        val tagView = view.findViewById<TextView>(ViewIds.tagView)
        val activityItem = data.activityItem

        titleView?.text = activityItem.title
        subTitleView?.text = activityItem.subTitle
        // Enroll statuses 2 and 3 show the subtitle in the enabled red; every other status uses
        // the disabled color.
        subTitleView?.setTextColor(if (activityItem.enrollStatus == 2 || activityItem.enrollStatus == 3) BTN_COLOR_ENABLE else MixStreamActivityViewHolder.BTN_COLOR_DISABLE)
/*   ViewHolder中的业务--------------------------------------------------------------*/
        if (forDordaNor) {
            signUpButton?.apply {
                when (activityItem.enrollStatus) {
                    2, 3 -> {
                        this.setOnClickListener(this@MixStreamActivityViewHolder)
                        setTextColor(BTN_COLOR_ENABLE)
                    }
                    else -> {
                        activityItem.enrollBtnContent = ""
                        setOnClickListener(null)
                        setTextColor(BTN_COLOR_DISABLE)
                    }
                }
            }
            tagView.run {
                // Status 1 shows the fixed enrolled label on the share tag background; other
                // statuses show actLogoContent on the order tag background.
                text = if (1 == activityItem.enrollStatus) {
                    setBackgroundResource(ResourceIds.tagBgShare)
                    "已报名"
                } else {
                    setBackgroundResource(ResourceIds.tagBgOrder)
                    activityItem.actLogoContent
                }
            }
            // This listener replaces the ones set above, so in this mode a tap starts sign-up for
            // every status except 1 and never goes through onClick.
            signUpButton?.setOnClickListener {
                if (1 != activityItem.enrollStatus) {
                    doSigUpCheckLogin(it)
                }
            }

        } else {
            // Outside forDordaNor mode every button tap goes through onClick regardless of enroll
            // status.
            signUpButton?.setOnClickListener(this@MixStreamActivityViewHolder)//报名
            tagView?.apply {
                // An empty tag text hides the tag entirely.
                if (activityItem.actLogoContent.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = activityItem.actLogoContent
                    // The item type picks background and width, e.g. RANK gets tagBgRank and the
                    // scaled 54 minimum width.
                    data.itemType.run {
                        setBackgroundResource(tagBg[this] ?: 0)
                        minWidth = getMinWidth(this)
                    }
                }
            }

        }
        signUpButton?.text = activityItem.enrollBtnContent
        // An empty button text hides the button; otherwise it is shown again, so a recycled hidden
        // button comes back.
        signUpButton.visibility = if (signUpButton.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // 图片加载
        FrescoHelper.urlRequest(activityItem.thumbnail).builder().resizeTo(thumbnailView).build().into(thumbnailView)
        // Runs after the thumbnail request, replacing any background from the previous bind.
        bindDefaultBg(bgView, data)
        /*   ViewHolder中的事件-------------------------*/
        view.setOnClickListener(this@MixStreamActivityViewHolder)
    }
}
