/*
 * Binds one list row for a daily reward task, choosing a red-envelope look (style 1) or a stock-up
 * look (style 0) from the first day task's prize type. onBindView stores the item, position and
 * style first. Later calls such as prizeText, isCouponReady, bindShareButton, canShare, doShare
 * and doExpose read those fields, so they reflect whatever was bound last. On bind it may also
 * show a one-time popup per task id, which is recorded in the default KvStore and closed after
 * three seconds or when the host activity is destroyed. Share taps go through login when the
 * session is not remembered, then start a common share and log an event.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.config.PermissionConfig
import app.image.FrescoHelper
import app.res2.R
import app.res3.SessionUtils

import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.DordaNorRewardCommissionItem
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CouponView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class DordaNorRewardCommissionHolder : AbsDordaNorViewHolder<DordaNorRewardCommissionItem> {
    constructor(context: Context, itemView: View) : super(context, itemView)
    /**
     * Only this constructor inflates the layout and applies initView's background. The (context,
     * itemView) constructor uses the given view as is.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(R.layout.item_big_reward_commission_a2, parent, false)){
        initView(itemView)
    }
    private val iconView: VipImageView by lazy {
        itemView.findViewById(R.id.big_day_reward_icon)
    }
    private val mainTitleView: TextView by lazy {
        itemView.findViewById(R.id.big_day_reward_main_title)
    }
    private val subTitleView: TextView by lazy {
        itemView.findViewById(R.id.big_day_reward_sub_title)
    }
    private val couponView: CouponView by lazy {
        itemView.findViewById(R.id.coupon_view_container)
    }
    // 分享按钮
    private val shareBtnView: TextView by lazy {
        couponView.findViewById<TextView>(R.id.tv_share)
    }
    /**
     * Stays null until the first onBindView. Every reader uses safe calls, so before a bind they
     * see nulls and fall into their default branches.
     */
    private var item: DordaNorRewardCommissionItem? = null
    // 当前 item 的位置
    var pos: Int = 0
        private set
    // 当前风格 1 红包 0 囤货
    private var style = 1

    /**
     * Sends the task title, the current style as task_class, and the ad code. Because style keeps
     * its initial 1 until the first bind, an exposure before binding reports 1.
     */
    @Throws(JSONException::class)
    override fun doExpose() {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_task_expose",
            JSONObject()
                .put("task_name", item?.instantTaskDetailItem?.task?.instantTitle)
                .put("task_class", style)
                .put("ad_code", item?.adCode)
        )
    }

    /**
     * Builds the same layout and background as the inflating constructor, for callers that create
     * the view through this path.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.item_big_reward_commission_a2, parent, false)
        initView(view)
        return view
    }

    /**
     * A 6dp-rounded gradient from pink to white; with GradientDrawable's default orientation it
     * runs from top to bottom.
     */
    override fun initView(view: View) {
        val backgroundDra = GradientDrawable()
        backgroundDra.setCornerRadius(ScreenUtils.dpToPx(6f).toFloat())
        backgroundDra.setColors(intArrayOf(Color.parseColor("#FFDDE8"), Color.WHITE))
        view.background = backgroundDra
    }

    /**
     * Serves as the background of the popup's price text, so it must match the size chosen there
     * for each style.
     */
    private fun rewardDrawable(): Drawable? {
        return if (style == 1) ContextCompat.getDrawable(context, R.mipmap.big_day_reward_envelopes_icon) else ContextCompat.getDrawable(context, R.mipmap.big_day_reward_commission_icon_2)
    }

    // 奖励金额文案
    fun prizeText(isNeedRichText: Boolean): CharSequence {
        // Only the first day task is read. Example with prizeAmount "5": style 1 gives "¥5"; style
        // 0 gives "+5", or in rich form "+5" at 22dp followed by a new line "成长值" at 12dp.
        val prizeAmount = item?.instantTaskDetailItem?.task?.dayTaskList?.get(0)?.prizeAmount
        if (prizeAmount.isNullOrEmpty()) {
            return ""
        }

        return if (style == 1) {
            "¥"+prizeAmount
        } else {
            if (isNeedRichText) {

                val text = "+$prizeAmount"
                val spannableString = SpannableStringBuilder(text)
                spannableString.setSpan(AbsoluteSizeSpan(22,true), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // begin is taken after the first span is set, so the second span covers only the
                // appended suffix. SPAN_EXCLUSIVE_EXCLUSIVE keeps the 22dp size from spreading
                // onto the appended text.
                val begin = spannableString.length
                spannableString.append("\n成长值")
                spannableString.setSpan(
                    AbsoluteSizeSpan(12,true),
                    begin,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString
            } else {
                "+$prizeAmount"
            }
        }
    }

    /**
     * Returns true only when finishStatus is exactly 0 and couponState is exactly 1. A missing
     * item, task or coupon yields false, because null compares unequal to both.
     */
    fun isCouponReady(): Boolean {
        val dayTask = item?.instantTaskDetailItem?.task?.dayTaskList?.get(0)
        val couponModel = item?.instantTaskDetailItem?.couponModel
        // 任务未完成且优惠券状态为 1
        return dayTask?.finishStatus == 0 && couponModel?.couponState == 1
    }

    override fun onBindView(item: DordaNorRewardCommissionItem, pos: Int, convertView: View) {
        this.item = item
        this.pos = pos
        // 是否为红包风格
        val prizeType = item.instantTaskDetailItem?.task?.dayTaskList?.get(0)?.prizeType
        // Any other prizeType, including null, selects style 0.
        style = if (prizeType == "SURPRISE_ENVELOPE") 1 else 0
        // 任务图标
        FrescoHelper.urlRequest(item.instantTaskDetailItem?.task?.instantTaskUrl).into(iconView)
        // 主标题，点击右侧图标展示规则
        mainTitleView.let {
            // The listener is set again on every bind. showRuleDialog reads this.item when tapped,
            // so it always describes the most recently bound task.
            ViewUtils.setTextViewDrawableOnTouchListener(mainTitleView,2, object : ViewUtils.DrawableClickListener {
                override fun onDrawableClick() {
                    showRuleDialog()
                }
            })
            it.text = item.instantTaskDetailItem?.task?.instantTitle
        }
        // 副标题
        subTitleView.text = item.instantTaskDetailItem?.task?.instantTaskStr
        // 优惠券
        couponView.let {
            it.setStyle(style)
            it.hideCloseBtn()
            // The block captures this bind's item. A tap shares only when the task is finished and
            // canShare agrees, and canShare is false for style 0, so taps on stock-up coupons do
            // nothing.
            it.clickActionBlock = {
                val dayTask = item.instantTaskDetailItem?.task?.dayTaskList?.get(0)

                if (dayTask?.finishStatus == 1 && canShare()){
                    onShareClick()
                }
            }
        }
        // The coupon shows the plain form; the spanned form is used only in the popup.
        couponView.setText(prizeText(false))
        bindShareButton(shareBtnView)
        // 弹窗：每个任务只弹一次
        val id = item.instantTaskDetailItem?.task?.id ?: return
        if (id == 0L) return
        val key = "$id"
        val isShowPop = KvStore.getDefault().getBool(key, false)
        if (isShowPop) return
        // 任务已完成：不再出现弹窗
        val dayTask = item.instantTaskDetailItem?.task?.dayTaskList?.get(0)
        if (dayTask?.finishStatus == 1) return

        // 红包已派完：不再出现弹窗
        val couponModel = item.instantTaskDetailItem?.couponModel
        // A null couponModel passes this check, so the popup can still appear when no coupon data
        // is present.
        if (couponModel?.couponState == 0) return

        // 未报名任务：不出现弹窗
        val userStatus = item.instantTaskDetailItem?.task?.enrollCheckResult
        if (userStatus != "ENROLLED") {
            return
        }
        // 弹窗
        val popView =
            LayoutInflater.from(context).inflate(R.layout.view_dordanor_coupon_dialog, null)
        // Configure the styles
        popView.run {
            // Configure popup style
            val backgroundDra = GradientDrawable()
            backgroundDra.setCornerRadius(ScreenUtils.dpToPx(6f).toFloat())
            // ARGB colour: semi-transparent black behind the popup content.
            backgroundDra.setColor(Color.parseColor("#96000000"))
            background = backgroundDra
        }
        // tvPrice style
        val tvPrice = popView.findViewById<TextView>(R.id.tvPrice)
        tvPrice.run {
            // Configure size of the tvPrice
            text = prizeText(true)
            background = rewardDrawable()
            // The existing layout params are changed and then assigned back so the view picks up
            // the new size: 80×102dp for style 1 and 90×94dp for style 0.
            val params = layoutParams
            params.width =
                ScreenUtils.dpToPx(if (style == 1) 80f else 90f)
            params.height =
                ScreenUtils.dpToPx(if (style == 1) 102f else 94f)
            layoutParams = params

            // Configure text color of the tvPrice
            setTextColor(
                if (style == 1) (ContextCompat.getColor(
                    context,
                    R.color.common_white_color
                )) else Color.parseColor("#f37a00")
            )
        }
        // 任务明细
        val tvTitle = popView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = item.instantTaskDetailItem?.task?.instantTaskStr
        val popupView =
            ViewUtils.getCommonPopupWindow(popView, false)
        // With both flags false, outside taps do not dismiss the popup and it takes no focus. It
        // is closed by the timer or the lifecycle observer below.
        popupView.isOutsideTouchable = false
        popupView.isFocusable = false
        popupView.width = ScreenUtils.dpToPx(209f)
        popupView.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupView.showAtLocation(itemView, Gravity.CENTER, 0, 0)
        // 标记已弹窗
        KvStore.getDefault().setBool(key, true)
        (context as? BaseCommonActivity)?.apply {
            // onDestroy dismiss popupWindow
            val observer = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (popupView.isShowing) {
                        popupView.dismiss()
                    }
                }
            }
            // add
            lifecycle.addObserver(observer)
            // delay dismiss popupWindow
            lifecycleScope.launch {
                // The coroutine runs in the activity's lifecycleScope, so destruction cancels it.
                // The isShowing check handles a popup that the observer has already closed.
                delay(3000)
                if (popupView.isShowing) {
                    popupView.dismiss()
                }
            }
        }
    }

    /**
     * The remaining-count text is built lazily and only used in the unfinished branches. With goal
     * 10 and performance 7 it reads "还差3单"; if either value is missing it is empty. In style 1,
     * coupon state 0 takes precedence over a finished task.
     */
    fun bindShareButton(textView: TextView) {
        // 还差 N 单，只在需要时计算
        val btnText: () -> String = {
            val dayTask = item?.instantTaskDetailItem?.task?.dayTaskList?.get(0)
            val goal = dayTask?.rewardList?.get(0)?.goal
            val performance = dayTask?.performance
            if (goal == null || performance == null) "" else "还差${goal - performance}单"
        }
        // 1: 红包风格  0: 囤货风格
        val shareText = if (style == 1) {
            // 红包任务的分享
            if(item?.instantTaskDetailItem?.couponModel?.couponState == 0){
                "已派完"
            }else if(item?.instantTaskDetailItem?.task?.dayTaskList?.get(0)?.finishStatus == 1){
                "立即分享"
            }else{
                btnText()
            }
        } else {
            // 囤货任务
            if(item?.instantTaskDetailItem?.task?.dayTaskList?.get(0)?.finishStatus == 1){
                "已获得"
            }else{
                btnText()
            }
        }

        textView.text = shareText
        // The view's original background is kept in a tag on first bind so it can be put back.
        val defaultBg = textView.getTag(R.id.tv_share) as? Array<*>
            ?: arrayOf(textView.background).also { textView.setTag(R.id.tv_share, it) }
        // The background is replaced only for the two terminal texts. Every other text gets the
        // view's original background.
        if (shareText == "已获得" || shareText == "已派完") {
            // A solid coral background with 12dp corners marks the two terminal states.
            textView.background = GradientDrawable().apply {
                cornerRadius = ScreenUtils.dpToPx(12f).toFloat()
                setColor(Color.parseColor("#ff9680"))
            }
        } else {
            textView.background = defaultBg[0] as Drawable?
        }
    }


    /**
     * Style 0 is always false. For style 1 the result is true unless finishStatus or couponState
     * is exactly 0, so missing values count as shareable.
     */
    private fun canShare(): Boolean {
        var canShare = false
        // 判断任务状态和优惠券状态
        if(style != 0){
            val dayTask = item?.instantTaskDetailItem?.task?.dayTaskList?.get(0)
            canShare = dayTask?.finishStatus != 0 && item?.instantTaskDetailItem?.couponModel?.couponState != 0
        }
        return canShare
    }

    /**
     * When the user is not remembered and the context is not a BaseCommonActivity, nothing
     * happens. Otherwise doShare is passed to the login request as its callback.
     */
    private fun onShareClick() {
        if (!SessionUtils.isRemembered()) {
            if (context is BaseCommonActivity) {
                (context as BaseCommonActivity).requestLoginForCallback({
                    doShare()
                }, true)
            }
        } else {
            doShare()
        }
    }

    //正常的分享过程
    private fun doShare() {
        // The share parameters come from the bound item's ad code and the coupon's activity id and
        // landing URL. The share type is taken from PermissionConfig.channelTypes.
        val shareInfoParam = ShareInfoV2Param()
        shareInfoParam.adCode = item?.adCode
        shareInfoParam.shareId = item?.instantTaskDetailItem?.couponModel?.couponActiviId
        shareInfoParam.landUrl = item?.instantTaskDetailItem?.couponModel?.couponVivaUrl
        shareInfoParam.shareType = PermissionConfig.channelTypes.get(7)
        shareInfoParam.localShareOwner = SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
        shareInfoParam.localOriginId = "26"
        shareInfoParam._isNeedHideCouponList = false
        val shareVo = CommonShareVo()
        shareVo.sharePanel = 2
        shareVo.commonShareInfo =
            AdpCommonShareModel().apply {
                middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
            }
        // The context is cast to Activity here. The click event is logged after the share has been
        // started.
        ShareController.getInstance().startCommonShare(context as Activity, shareVo, shareInfoParam)

        // 埋点 开始分享的
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_task_share_click",
            JSONObject()
                .put("task_name", item?.instantTaskDetailItem?.task?.instantTitle)
                .put("ad_code", item?.adCode)
        )
    }

    /**
     * Returns the style from the last bind, or 1 before any bind.
     */
    fun getCurrentStyle(): Int {
        return style
    }

    /**
     * A new popup is inflated on each tap. Its width leaves 52dp on each side of the screen; for
     * example, if dpToPx(52f) returns 156 on a 1080px-wide screen, the width is 1080 − 312 = 768.
     */
    private fun showRuleDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_bday_alert,null)
        val popupWindow = ViewUtils.getCommonPopupWindow(view)
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = "每日奖励任务说明"
        }
        view.findViewById<TextView>(R.id.tv_content).apply {
            text = item?.instantTaskDetailItem?.task?.ruleStr
        }
        view.findViewById<TextView>(R.id.tv_view_rule).apply {
            setOnClickListener {
                val rulePageUrl = item?.instantTaskDetailItem?.task?.rulePageUrl
                // The rule page is opened with the current rule URL, and then the popup is
                // dismissed.
                MainController.CordovaH5ActivityBuilder(view.context, rulePageUrl).startActivity()
                popupWindow.dismiss()
            }
        }
        view.findViewById<View>(R.id.iv_close).apply {
            setOnClickListener {
                popupWindow.dismiss()
            }
        }
        popupWindow.width = ScreenUtils.getScreenWidth() - 2 * ScreenUtils.dpToPx(52f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.showAtLocation(itemView, Gravity.CENTER,0,0)
    }

}
