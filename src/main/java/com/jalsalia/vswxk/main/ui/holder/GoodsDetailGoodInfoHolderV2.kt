/*
 * Fills the product-information area of a goods detail screen from one GoodsDetailModel: prices,
 * commission, title, ranking tip, labels, selling points, sales and the time-limited
 * high-commission block. onBindViewHolder stores the model and the listener's jump entity in
 * fields, then refreshGoodInfo redraws every part. Depending on goodsActStatus, it swaps one of
 * two lazily inflated activity headers into the goods_info frame. Several click handlers read
 * those fields when they fire, so a bind must come before any click. Subscribing flips
 * goodsActInfoResult.isSubscribe in place and re-runs the preview header setup, and stopCount
 * halts the two countdown views the last bind started.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.gson.EventBusUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.ServerTime
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.VipLogger
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.CommissionInfoDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog
import com.jalsalia.vswxk.base.utils.AppUtils
import com.jalsalia.vswxk.base.utils.DimenUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsLabel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsSubscribeModel
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CountDownView
import com.jalsalia.vswxk.main.ui.view.CountDownViewV2
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.utils.VipTagSpan
import constants.PageNames
import app.image.ImageLoadListener
import image.ImageLoader
import app.image.ImageSuccessListener
import com.synerel.sdk.logger.EventTracker
import t6.CommissionLimitEvent
import java.util.concurrent.TimeUnit

/**
 * 商品详情v2商品信息
 */
class GoodsDetailGoodInfoHolderV2(
        private val mContext: Context,
        private val itemView: View,
        private val iGoodsDetailGoodInfo: GoodsDetailGoodInfoAdapter.GoodInfoListener?
) {

    //视差数字字体
    private val mNumberTypeFace = FontManager.getInstance().typeface
    //商品信息局部
    private val mGoodsInfoLayout = itemView.findViewById<FrameLayout>(R.id.goods_info)
    //活动信息局部 - 后续上新信息局部
    private val topActivityInfoApplyView: View by lazy {
        // Inflated once with attachToRoot false and reused on every bind. refreshGoodInfo adds it
        // to the frame only when goodsActStatus is 2, and the notification popup also uses it as
        // its anchor.
        LayoutInflater.from(mContext)
            .inflate(R.layout.goods_detail_activity_info_layout_preview, mGoodsInfoLayout, false)
    }
    //活动信息局部 - 购买时
    private val topActivityInfoBuyView: View by lazy {
        // Inflated once and reused. It is added to the frame only when goodsActStatus is 1; the
        // header for other states is the preview one.
        LayoutInflater.from(mContext)
            .inflate(R.layout.goods_detail_activity_info_layout_buy, mGoodsInfoLayout, false)
    }
    // 限时高佣失效
    private var mCommissionCountDownView: CountDownViewV2? = null
    //视差2
    private var mPriceDifference2View = itemView.findViewById<TextView>(R.id.good_detail_price_difference_2)
    //商品详情信息model
    private var goodsDetailModel: GoodsDetailModel? = null
    //倒计时器
    private var mCountDownView: CountDownView? = null
    //倒计时局部
    private var mCountLayout: ViewGroup? = null
    //订阅
    private var mSubscribeBtn: TextView? = null
    //跳转
    private var jumpEntity: MainJumpEntity? = null

    /**
     * Set by sendHotSellTipsExpose so the ranking-tip exposure event is logged at most once per
     * holder instance, however many times the holder is rebound.
     */
    private var isHasBeenSent = false

    //刷新商品信息
    private fun refreshGoodInfo(goodsDetailModel: GoodsDetailModel) {
        //商品状态
        val type = goodsDetailModel.goodsActInfoResult?.goodsActStatus ?: 0
        Log.d("refreshGoodInfo", "type $type")
        // Detaches whichever header the previous bind added before adding the one for this status.
        // The lazy views are reused, and adding a view that still has a parent throws
        // IllegalStateException. A status other than 1 or 2, including the default 0 for a missing
        // goodsActInfoResult, leaves the frame empty.
        mGoodsInfoLayout.removeAllViews()
        if (type == 1) {
            //购买时状态
            topActivityInfoBuyView.let { initTopActivityInfoBuyView(it, goodsDetailModel) }
            mGoodsInfoLayout.addView(topActivityInfoBuyView)
        } else if (type == 2) {
            //预售时状态
            topActivityInfoApplyView.let { initTopActivityInfoApplyView(it, goodsDetailModel) }
            mGoodsInfoLayout.addView(topActivityInfoApplyView)
        }
        // When the model has no priceInfo, a PriceInfo is built from the top-level marketPrice and
        // vipPrice, so the price text below always has an object to read.
        val priceIfo = goodsDetailModel.priceInfo ?: GoodsDetailModel.PriceInfo().apply {
            this.marketPrice = goodsDetailModel.marketPrice
            this.vipPrice = goodsDetailModel.vipPrice
        }
        val targetVipPriceTv = itemView.findViewById<TextView>(R.id.good_detail_vip_price)
        // getVipPriceText returns an empty builder for a null or empty price, so the view then
        // shows no text rather than a lone currency sign.
        targetVipPriceTv.text = getVipPriceText(priceIfo.vipPrice)
        targetVipPriceTv.typeface = mNumberTypeFace
        //购买时状态不展示唯品价
        targetVipPriceTv.visibility = if(type == 1) View.GONE else View.VISIBLE
        val targetMarketPriceTv = itemView.findViewById<TextView>(R.id.good_detail_market_price)
        // ORs the strike-through bit into the existing paint flags so other flags such as
        // antialiasing are kept. Setting it on every bind is harmless because OR is idempotent.
        targetMarketPriceTv.paint.flags = targetMarketPriceTv.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        targetMarketPriceTv.typeface = mNumberTypeFace
        // Example: marketPrice "129" gives "¥129". A null or empty price gives empty text, and the
        // visibility rule below then hides the view.
        targetMarketPriceTv.text =
            if (!priceIfo.marketPrice.isNullOrEmpty()) {
                "¥${priceIfo.marketPrice}"
            } else {
                ""
            }
        //购买时状态不展示市场价
        targetMarketPriceTv.visibility = if(type == 1 || priceIfo.marketPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
        val targetPriceTv = itemView.findViewById<TextView>(R.id.after_coupon)
        val priceTag = goodsDetailModel.priceTag
        // The after-coupon tag is hidden in the buy state (type 1) and whenever priceTag is null
        // or empty; otherwise its text is the raw tag.
        targetPriceTv.visibility = if(priceTag.isNullOrEmpty() || type == 1) View.GONE else View.VISIBLE
        targetPriceTv.text = priceTag
        val targetPmsTv = itemView.findViewById<TextView>(R.id.good_detail_pms_coupon_desc2)
        targetPmsTv.typeface = mNumberTypeFace
        targetPmsTv.text = goodsDetailModel.pmsCouponDesc
        // Visibility is derived from the text just assigned, so a null or empty pmsCouponDesc
        // hides the coupon line.
        targetPmsTv.visibility = if(targetPmsTv.text.isNullOrEmpty())  View.GONE else View.VISIBLE
        //视差展示
        mPriceDifference2View?.run {
            //非购买时状态展示价差标记
            if (type!=1) {
                // Outside the buy state, the price-difference tag shows only when productPriceTag
                // is non-empty. Each bind that shows it logs one exposure event carrying the page
                // ad code and goods id; in the buy state the view is hidden both here and in
                // initTopActivityInfoBuyView.
                if (!goodsDetailModel.productPriceTag.isNullOrEmpty()) {
                    typeface = mNumberTypeFace
                    text = goodsDetailModel.productPriceTag
                    visibility = View.VISIBLE
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("ad_code", jumpEntity?.adCode)
                    jsonObject.addProperty("product_id", goodsDetailModel.goodsId)
                    VipLogger.log("active_weixiangke_detail_tag_expose", jsonObject.toString())
                } else {
                    visibility = View.GONE
                }
            }else{
                visibility = View.GONE
            }
        }
        //佣金金额
        val targetCommissionTv = itemView.findViewById<TextView>(R.id.good_detail_commissionAmt)
        targetCommissionTv.text = ViewUtils.getCommissionText(goodsDetailModel)
        targetCommissionTv.typeface = mNumberTypeFace
        //佣金比率
        val targetCommissionRateTv = itemView.findViewById<TextView>(R.id.good_detail_commissionRate)
        targetCommissionRateTv.typeface = mNumberTypeFace
        // Reads the stored field rather than the parameter, as does getCommissionRateText.
        // onBindViewHolder assigns the field before calling this method, so both refer to the same
        // model. An empty rate leaves the text empty and the view is hidden further down.
        targetCommissionRateTv.text = if(this.goodsDetailModel?.commissionRate.isNullOrEmpty().not()) {
            getCommissionRateText()
        } else {
            ""
        }

        val targetCommissionRateQuestionIv = itemView.findViewById<View?>(R.id.good_detail_commissionRate_question)
        // A single listener is shared by the question icon and the rate text. It opens the
        // commission breakdown dialog and tracks the click with the goods id.
        val showCommissionInfo = View.OnClickListener {
            showCommissionInfoDialog()
            val jsonObj = JsonObject()
            jsonObj.addProperty("productid", goodsDetailModel.goodsId)

            EventTracker.track("detail_ratio_detail", jsonObj)
        }
        val commissionDetail = goodsDetailModel.commissionDetail
        // The question icon is hidden and the rate text loses its compound drawables when
        // CollectionUtils reports commissionInfoList non-empty and its size is at most one. For a
        // null or empty list, or two or more entries, the icon is shown and both views open the
        // breakdown dialog.
        if (!CollectionUtils.isEmpty(commissionDetail?.commissionInfoList) && (commissionDetail?.commissionInfoList?.size ?: 0) <= 1) {
            targetCommissionRateQuestionIv?.visibility = View.GONE
            targetCommissionRateTv.setCompoundDrawables(null, null, null, null)
        } else {
            targetCommissionRateQuestionIv?.visibility = View.VISIBLE
            targetCommissionRateQuestionIv?.setOnClickListener(showCommissionInfo)
            targetCommissionRateTv.setOnClickListener(showCommissionInfo)
        }
        targetCommissionRateTv.visibility = if(targetCommissionRateTv.text.isNullOrEmpty())View.GONE else View.VISIBLE
        //补贴信息
        val targetSubsidyTv = itemView.findViewById<TextView>(R.id.subsidy)
        targetSubsidyTv.typeface = mNumberTypeFace
        // Wraps the label in parentheses; for example a label "x" becomes "(x)". A null or empty
        // label gives empty text and the view is hidden.
        targetSubsidyTv.text = if(goodsDetailModel.commissionAndAllowanceLabel.isNullOrEmpty().not())"(" + goodsDetailModel.commissionAndAllowanceLabel +")" else ""
        targetSubsidyTv.visibility = if(targetSubsidyTv.text.isNullOrEmpty())View.GONE else View.VISIBLE
        //等级gv
        var showLine2 = false;
        val targetLevelGvTv = itemView.findViewById<TextView>(R.id.good_detail_Levelgv)
        targetLevelGvTv.typeface = mNumberTypeFace
        if (!goodsDetailModel.userGradeInfoVo?.userGradeGvDesc.isNullOrEmpty()) {
            targetLevelGvTv.text = goodsDetailModel.userGradeInfoVo?.userGradeGvDesc
            targetLevelGvTv.visibility = View.VISIBLE
            showLine2 = true
        } else {
            targetLevelGvTv.visibility = View.GONE
        }

        //等级佣金
        val targetLevelCommissionInfoTv = itemView.findViewById<TextView>(R.id.good_detail_levelcommissioninfo)
        targetLevelCommissionInfoTv.typeface = mNumberTypeFace
        // isHighestLevel tests the same userGradeCommissionDesc on the stored model, so the text
        // shows exactly when that description is non-empty.
        if(isHighestLevel()){
            if (!goodsDetailModel.userGradeInfoVo?.userGradeCommissionDesc.isNullOrEmpty()) {
                targetLevelCommissionInfoTv.text = goodsDetailModel.userGradeInfoVo?.userGradeCommissionDesc
                targetLevelCommissionInfoTv.visibility = View.VISIBLE
                showLine2 = false
            } else {
                targetLevelCommissionInfoTv.visibility = View.GONE
            }
        }else{
            targetLevelCommissionInfoTv.visibility = View.GONE
        }
        // Example: GV description present and commission description absent gives a visible line.
        // Both present gives a hidden line, since the commission branch cleared the flag.
        itemView.findViewById<View>(R.id.line2).visibility = if(showLine2)View.VISIBLE else View.GONE

        //商品标题
        val targetGoodsTitle = itemView.findViewById<TextView>(R.id.good_detail_title)
        // Copies the brand name and title on tap. For example, brand "A" with name "B" copies "A
        // B", and an empty or null brand copies only the name. The cast below means this click
        // needs the holder to be built with an Activity context.
        targetGoodsTitle.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                val copyText = "${
                    goodsDetailModel.brandStoreInfo?.brandStoreName?.let {
                        if (it.isNotEmpty()) "$it " else ""
                    } ?: ""
                }${goodsDetailModel.name}"
                AppUtils.copyText(mContext as Activity, copyText)
                ToastUtils.showToast("商品标题已复制")
            }
        })
        // When the name is null or empty the title view is not touched, so it keeps whatever text
        // it had before.
        if (!goodsDetailModel.name.isNullOrEmpty()) {
            var nameSpannable: SpannableStringBuilder = SpannableStringBuilder()
            if (!goodsDetailModel.brandStoreInfo?.brandStoreName.isNullOrEmpty()) {
                nameSpannable.append(goodsDetailModel.brandStoreInfo?.brandStoreName)
                // Bold covers only the brand name. The span is set before the space and the name
                // are appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended text from
                // inheriting it.
                nameSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, nameSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                nameSpannable.append(" ")
            }
            nameSpannable.append(goodsDetailModel.name)

            //商品货源标签
            val sourceText = goodsDetailModel.sourceType
            // A source-type chip is placed in front of the title. A new builder starts with the
            // source text styled by VipTagSpan, then a 2-unit spacer, then the brand-and-name
            // builder. The result order is chip, spacer, brand, space, name.
            if (!sourceText.isNullOrEmpty()) {
                var spannableString = SpannableStringBuilder(sourceText)
                var background: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.bg_good_source_type)
                val vipTagSpan = VipTagSpan(
                    background,
                    ContextCompat.getColor(mContext,R.color.c_ffffff),
                    AppUtils.dp(10f),
                    AppUtils.dp(4f).toFloat(),
                    0f,
                    AppUtils.dp(15f)
                )
                spannableString.setSpan(vipTagSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.append(ViewUtils.createSpecifyDistance(2))
                // append returns the same builder it was called on, so nameSpannable now points at
                // the chip builder holding the whole title.
                nameSpannable = spannableString.append(nameSpannable)

            }
            targetGoodsTitle.text = nameSpannable
        }
        val goodsTitleArrowTv = itemView.findViewById<TextView>(R.id.good_detail_title_arrow)
        goodsTitleArrowTv.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                sendTrig("detail_H5");
                // The local copy allows a smart cast to non-null. The clone is a separate object,
                // so the product id and destination set below are written to it and not to the
                // page's shared jump entity. With no jump entity, the tap only sends the track
                // event.
                val jumpEntity = jumpEntity
                if(jumpEntity!=null){
                    val jumpEntityClone = jumpEntity.clone() as MainJumpEntity
                    jumpEntityClone.productId = goodsDetailModel.goodsId
                    jumpEntityClone.destUrl = goodsDetailModel.detailUrl
                    jumpEntityClone.destUrlType = 1
                    jumpEntityClone.isFromNative = true
                    MainJumpController.pageJump(mContext, jumpEntityClone)
                }
            }
        })

        //热销排名tip
        itemView.findViewById<Group>(R.id.hot_sell_tips_group)?.let {
            // The ranking tip shows only when rankingInfo exists and its rankingDesc is non-empty.
            // The click view then logs a click and opens the ranking landing page.
            val rankingInfo = goodsDetailModel.goodsRankingInfo
            if (rankingInfo != null && TextUtils.isEmpty(rankingInfo.rankingDesc).not()) {
                it.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.hot_sell_tips_tv)?.let {
                    it.text = rankingInfo.rankingDesc
                    it.typeface = mNumberTypeFace
                }
                itemView.findViewById<View>(R.id.hot_sell_tips_click_view).setOnClickListener {
                    sendHotSellTipsClick(rankingInfo)
                    jumpLandPage(rankingInfo)
                }
                // Called on every bind that shows the tip, but the isHasBeenSent flag lets only
                // the first call log.
                sendHotSellTipsExpose(rankingInfo)
            } else {
                it.visibility = View.GONE
            }
        }
        itemView.findViewById<ViewGroup>(R.id.label_container)?.let {
            if (goodsDetailModel.tagList.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                // Mutates the labels inside the model to a font size of "12" and an 18dp height
                // before ViewUtils.setLabel lays them out, at most MAX_LABEL_COUNT of them.
                goodsDetailModel.tagList?.forEach { label ->
                    label.fontSize = "12"
                    label._labelHeight = AppUtils.dp(18f)
                }
                // Clears chips from a previous bind so rebinding does not stack duplicate labels.
                it.removeAllViews()
                ViewUtils.setLabel(goodsDetailModel.tagList, it, IntArray(1), MAX_LABEL_COUNT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true,
                    object : ViewUtils.LabelClickListener {
                        override fun onLabelClick(v: View, label: GoodsLabel) {
                            onLabelClick(label)
                        }
                    })
            }
        }
        itemView.findViewById<ViewGroup>(R.id.sellpoint_container)?.let {
            if (goodsDetailModel.sellPoint.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                // Old selling-point chips are removed first, then one TextView chip is inflated
                // per string. Each chip gets a rounded 2dp corner, a 0.5dp border and a 4dp
                // horizontal padding.
                it.removeAllViews()
                it.visibility = View.VISIBLE
                goodsDetailModel.sellPoint?.let { sp ->
                    sp.forEach {sellPointStr ->
                        LayoutInflater.from(mContext).inflate(R.layout.product_list_goods_label_layout,it,false).apply {
                            (this as TextView).run {
                                includeFontPadding = false
                                gravity = Gravity.CENTER
                                text = sellPointStr
                                setTextColor(ContextCompat.getColor(mContext,R.color.c_ff3B58))
                                setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
                                setPadding(AppUtils.dp(4f),0,AppUtils.dp(4f),0)
                                //背景
                                val drawable = GradientDrawable()
                                //设置4个角的弧度
                                drawable.cornerRadius = AppUtils.dp(2f).toFloat()
                                //设置边框宽度和颜色
                                drawable.setStroke(AppUtils.dp(0.5f), Color.parseColor("#FFACB9"))
                                //设置背景色
                                drawable.setColor(Color.parseColor("#FFF2F4"))
                                background = drawable
                                // Each chip wraps its text, fills the container height and keeps
                                // 3dp after itself as spacing to the next chip.
                                val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)
                                lp.marginEnd = AppUtils.dp(3f)
                                layoutParams = lp
                            }
                            it.addView(this)
                            // With no activity labels above, the container's top margin becomes
                            // 10dp. This runs once per chip but always writes the same value.
                            if (goodsDetailModel.tagList.isNullOrEmpty()){
                                //无活动标签 更改marginTop
                                (it.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = AppUtils.dp(10f)
                            }
                        }
                    }
                }
                // One creation event per bind that has selling points, with the goods id and the
                // page ad code.
                val jsonObject = JsonObject()
                jsonObject.addProperty("productid", this.goodsDetailModel?.goodsId)
                jsonObject.addProperty("ad_code", jumpEntity?.adCode)
                VipLogger.log("active_weixiangke_detail_label_creat", jsonObject.toString())
            }
        }
        (itemView.findViewById<TextView?>(R.id.good_detail_product_sales))?.apply {
            // Sales text is shown only when productSales is non-empty; the view lookup is
            // nullable, so a layout without this id is skipped.
            if (!TextUtils.isEmpty(goodsDetailModel.productSales)) {
                visibility = View.VISIBLE
                text = goodsDetailModel.productSales
            } else {
                visibility = View.GONE
            }
        }
        //限时高佣
        initLimitHighCommissionView(goodsDetailModel)
    }

    /**
     * True when the stored model has a non-empty grade commission description; false when no model
     * is bound.
     */
    private fun isHighestLevel(): Boolean {
        return !goodsDetailModel?.userGradeInfoVo?.userGradeCommissionDesc.isNullOrEmpty()
    }

    /**
     * Uses a non-null assertion on the stored model. It is only reached from the ranking-tip
     * click, which exists only after a bind has set the model.
     */
    private fun sendHotSellTipsClick(rankingInfo: GoodsDetailModel.GoodsRankingInfo) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", rankingInfo.adCode)
        jsonObject.addProperty("productid", goodsDetailModel!!.goodsId)
        VipLogger.log(PageNames.EVENT_PREFIX + "detail_salelist_click", jsonObject.toString())
    }

    /**
     * Logs the ranking-tip exposure once per holder. The flag is set before logging and is never
     * reset.
     */
    private fun sendHotSellTipsExpose(rankingInfo: GoodsDetailModel.GoodsRankingInfo) {
        if (isHasBeenSent) return
        isHasBeenSent = true
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", rankingInfo.adCode)
        jsonObject.addProperty("productid", goodsDetailModel!!.goodsId)
        VipLogger.log(PageNames.EVENT_PREFIX + "detail_salelist_expose", jsonObject.toString())
    }

    /**
     * Tracks the named event with the goods id. With no bound model it does nothing.
     */
    private fun sendTrig(trig: String) {
        goodsDetailModel?.let {
            val jo = JsonObject()
            jo.addProperty("productid", it.goodsId)
            EventTracker.track(trig, jo)
        }
    }

    /**
     * A non-empty destUrl from the ranking info is handed to the URL router and the method
     * returns. Otherwise a common goods-list landing intent is built with a single-element
     * PageParam list carrying the rank rule id and type and the ad code.
     */
    private fun jumpLandPage(rankingInfo: GoodsDetailModel.GoodsRankingInfo) {
        if (!rankingInfo.destUrl.isNullOrEmpty()) {
            UrlRouterManager.getInstance().startRoute(itemView.context, rankingInfo.destUrl)
            return
        }
        val intent = MainController.getCommonGoodsListLandingIntent(itemView.context)
        val pageParams = ArrayList<CommonGoodsListLandingActivityPresenter.PageParam>()
        val pageParam = CommonGoodsListLandingActivityPresenter.PageParam()
        pageParam.entry = 1
        pageParam.rankRuleId = rankingInfo.rankRuleId
        pageParam.rankRuleType = rankingInfo.rankRuleType
        pageParam.adCode = rankingInfo.adCode
        pageParam.scene = 9
        pageParams.add(pageParam)
        intent.putExtra("pageParam", pageParams)
        JumpIntentController.pageJumpActorNoLogin(intent, itemView.context)
    }

    /**
     * The page's ad code takes precedence and the label's ad code is used only when it is null or
     * empty. A label without destUrl is given the common goods-list destination by writing into
     * the label itself, so later clicks on the same label see that value. The jump entity and
     * stored model are asserted non-null, so this needs a bind with a non-null jumpEntity first.
     */
    private fun onLabelClick(label: GoodsLabel) {
        var adCode = jumpEntity!!.adCode
        if (adCode.isNullOrEmpty()) {
            adCode = label.adCode
        }
        if (label.destUrl.isNullOrEmpty()) {
            label.destUrl = "common_goods_list"
            label.destUrlType = 2
        }
        var mainJumpEntity = MainJumpEntity()
        mainJumpEntity.destUrl = label.destUrl
        mainJumpEntity.destUrlType = label.destUrlType
        mainJumpEntity.adCode = adCode
        mainJumpEntity.tagId = label.tagId
        mainJumpEntity.tagGoodsType = label.tagGoodsType
        mainJumpEntity.goodsListId = label.goodsListId
        // The entrance info comes from the page's jump entity, while the destination and tag
        // fields come from the clicked label.
        mainJumpEntity.entranceInfo = jumpEntity!!.entranceInfo
        MainJumpController.pageJump(mContext, mainJumpEntity)
        val jsonObject = JsonObject()
        jsonObject.addProperty("productid", goodsDetailModel!!.goodsId)
        jsonObject.addProperty("ad_code", adCode)
        jsonObject.addProperty("label_id", label.tagId.toString())
        // Logs the click with the label id and its _index, both as strings, together with the ad
        // code actually used for the jump.
        jsonObject.addProperty("label_index", label._index.toString())
        VipLogger.log("active_weixiangke_detail_label_click", jsonObject.toString())
    }

    /**
     * Builds "佣金" at 11dp, a 2-unit spacer, then the commission rate at 20dp. The second argument
     * true makes AbsoluteSizeSpan use dip units. Example: rate "10%" renders as a small label
     * followed by a large "10%".
     */
    private fun getCommissionRateText(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val labelSpannable = SpannableStringBuilder("佣金")
        labelSpannable.setSpan(
            AbsoluteSizeSpan(11, true),
            0,
            labelSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(labelSpannable)
        spannableStringBuilder.append(ViewUtils.createSpecifyDistance(2))
        val rateSpannable = SpannableStringBuilder(goodsDetailModel?.commissionRate)
        rateSpannable.setSpan(
            AbsoluteSizeSpan(20, true),
            0,
            rateSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(rateSpannable)
        return spannableStringBuilder
    }

    private fun getCouponPriceText(price: String?): CharSequence {
        val spannable = SpannableStringBuilder()
        if (price.isNullOrEmpty()) {
            return spannable
        }
        val span = SpannableString(price)
        span.setSpan(StyleSpan(Typeface.BOLD), 0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(
            AbsoluteSizeSpan(25, true),
            0,
            price.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val pointIndex = price.indexOf('.')
        if (pointIndex != -1) {
            span.setSpan(
                AbsoluteSizeSpan(14, true),
                pointIndex,
                price.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val priceLabelSpan = SpannableStringBuilder("券后")
        priceLabelSpan.setSpan(
            AbsoluteSizeSpan(12, true),
            0,
            priceLabelSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        priceLabelSpan.append(ViewUtils.createSpecifyDistance(2))
        val yuanSpan = SpannableStringBuilder("¥")
        yuanSpan.setSpan(
            AbsoluteSizeSpan(14, true),
            0,
            yuanSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        yuanSpan.append(ViewUtils.createSpecifyDistance(2))
        spannable.append(priceLabelSpan).append(yuanSpan).append(span)
        return spannable
    }

    /**
     * Builds "¥" at 14dp, a 2-unit spacer, then the price in bold at 28dp. A later 14dp span
     * shrinks everything from the decimal point on. Example: "99.90" shows "¥", a large "99" and a
     * smaller ".90"; a price with no point stays fully large. Null or empty input returns an empty
     * builder, which callers test with isNullOrEmpty.
     */
    private fun getVipPriceText(price: String?): CharSequence {
        val spannable = SpannableStringBuilder()
        if (price.isNullOrEmpty()) {
            return spannable
        }
        val span = SpannableString(price)
        span.setSpan(StyleSpan(Typeface.BOLD), 0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(
            AbsoluteSizeSpan(28, true),
            0,
            price.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val pointIndex = price.indexOf('.')
        if (pointIndex != -1) {
            span.setSpan(
                AbsoluteSizeSpan(14, true),
                pointIndex,
                price.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val yuanSpan = SpannableStringBuilder("¥")
        yuanSpan.setSpan(
            AbsoluteSizeSpan(14, true),
            0,
            yuanSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        yuanSpan.append(ViewUtils.createSpecifyDistance(2))
        spannable.append(yuanSpan).append(span)
        return spannable
    }

    //初始化预览活动view
    private fun initTopActivityInfoApplyView(view: View, model: GoodsDetailModel) {
        // Preview-state header. The big price falls back in three steps: the styled predictPrice,
        // then the plain goodsActDesc, then the styled vipPrice. Example: no predictPrice and
        // goodsActDesc "x" shows "x" unstyled. The buy header uses goodsActDetailDesc as its
        // second step and swaps which description goes into activity_info_tv.
        val predictPriceTv = view.findViewById<TextView>(R.id.good_detail_predict_price)
        predictPriceTv.typeface = mNumberTypeFace
        var predictPriceText: CharSequence? =
            getVipPriceText(model.goodsActInfoResult?.predictPrice)
        if (predictPriceText.isNullOrEmpty()) {
            //预估价为空
            predictPriceText = model.goodsActInfoResult?.goodsActDesc;
        }
        if(predictPriceText.isNullOrEmpty()){
            //活动描述依然没有，兜底就是原价
            predictPriceText = getVipPriceText(model.vipPrice)
        }
        predictPriceTv.text = predictPriceText
        predictPriceTv.visibility = if(predictPriceText.isNullOrEmpty())View.GONE else View.VISIBLE
        val activityInfoTv = view.findViewById<TextView>(R.id.activity_info_tv)
        activityInfoTv.text = model.goodsActInfoResult?.goodsActDetailDesc

        val subscribeTv = view.findViewById<TextView>(R.id.subscribe_tv)
        //default status 0 未订阅 1 已订阅 2 不展示
        subscribeTv.visibility = if(model.goodsActInfoResult?.isSubscribe == 2) View.GONE else View.VISIBLE
        if (subscribeTv.visibility == View.VISIBLE) {
            // Each branch sets the icon, background and colour as side effects and yields the
            // label. State 0 gets the bell icon and "提醒我"; state 1 clears the icons and shows
            // "取消订阅" in purple.
            subscribeTv.text = when (model.goodsActInfoResult?.isSubscribe) {
                0 -> {
                    subscribeTv.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(subscribeTv.context, R.drawable.ic_activity_notification),
                        null,
                        null,
                        null
                    )
                    subscribeTv.setBackgroundResource(R.drawable.bg_gradient_corner_39)
                    "提醒我"
                }

                1 -> {
                    subscribeTv.setBackgroundResource(R.drawable.bg_coupon_unsubscribe_gradient)
                    subscribeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    subscribeTv.setTextColor(ContextCompat.getColor(mContext,R.color.c_8A2EE6))
                    "取消订阅"
                }

                else -> {
                    ""
                }
            }
            // Only a BaseCommonActivity context reacts, and only after its login callback runs.
            // Cancelling a subscription calls doSubscribe directly. Subscribing first requires
            // system notifications to be enabled, and otherwise shows the popup that leads to
            // notification settings.
            subscribeTv.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    if (mContext is BaseCommonActivity) {
                        mContext.requestLoginForCallback({ _ ->
                            if (model.goodsActInfoResult?.isSubscribe == 1) { //取消订阅时不需要通知授权
                                doSubscribe()
                            } else {
                                if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) doSubscribe() else dialogSwitchToNotySetting()
                            }
                        }, true)
                    }
                }
            })
        }
        // Kept so doSubscribe can blank and hide the button when the server answers with code
        // 10006.
        mSubscribeBtn = subscribeTv
    }

    //初始化购买view
    @SuppressLint("SetTextI18n")
    private fun initTopActivityInfoBuyView(view: View, model: GoodsDetailModel) {
        //购买时视差必须隐藏
        mPriceDifference2View.visibility = View.GONE

        // Same three-step price fallback as the preview header, but with goodsActDetailDesc as the
        // second choice. Price text here keeps the default typeface.
        val predictPriceTv = view.findViewById<TextView>(R.id.good_detail_predict_price)
        var predictPriceText: CharSequence? =
            getVipPriceText(model.goodsActInfoResult?.predictPrice)
        if (predictPriceText.isNullOrEmpty()) {
            //预估价为空
            predictPriceText = model.goodsActInfoResult?.goodsActDetailDesc;
        }
        if(predictPriceText.isNullOrEmpty()){
            //活动描述依然没有，兜底就是原价
            predictPriceText = getVipPriceText(model.vipPrice)
        }
        predictPriceTv.text = predictPriceText
        predictPriceTv.visibility = if(predictPriceText.isNullOrEmpty())View.GONE else View.VISIBLE

        //预售和购买时候大字处理
        (view.findViewById<TextView>(R.id.good_detail_price_difference_1))?.let {
            // The buy header shows productPriceTag in its own view. It logs the same exposure
            // event as the main price-difference view and reads the stored model's goods id, which
            // the bind has already set.
            if (!model.productPriceTag.isNullOrEmpty()) {
                it.text = model.productPriceTag
                it.visibility = View.VISIBLE
                val jsonObject = JsonObject()
                jsonObject.addProperty("ad_code", jumpEntity?.adCode)
                jsonObject.addProperty("product_id", goodsDetailModel!!.goodsId)
                VipLogger.log("active_weixiangke_detail_tag_expose", jsonObject.toString())
            } else {
                it.visibility = View.GONE
            }
        }
        val activityInfoTv = view.findViewById<TextView>(R.id.activity_info_tv)
        activityInfoTv.text = model.goodsActInfoResult?.goodsActDesc

        val marketTipsTv = view.findViewById<TextView>(R.id.tag_tv)
        // The tag image is loaded as a bitmap and applied as the view's background by
        // TagBackgroundCallback. The view is made visible at once, and the callback hides it again
        // if loading fails.
        val goodsActTagPic = model.goodsActInfoResult.goodsActTagPic
        if (goodsActTagPic.isNullOrEmpty()) {
            marketTipsTv.visibility = View.GONE
        } else {
            marketTipsTv.visibility = View.VISIBLE
            ImageLoader.load(goodsActTagPic)
                .asBitmap()
                .listener(
                    TagBackgroundCallback(marketTipsTv)
                )
                .cache()
                .start()
        }

        val countdownView = view.findViewById<CountDownView>(R.id.count_down_view)
        // Milliseconds left until the activity ends by server time. The countdown shows only when
        // 0 < diff < 172,800,000 (48 hours). Example: 30 hours left starts a 30-hour countdown; 3
        // days left, or an end already passed, hides it.
        val diff =
            model.goodsActInfoResult.goodsActEndTime - ServerTime.getCurrentTime()
        if (diff > 0 && diff < 1000 * 60 * 60 * 48) {
            // Styles every value text view as 10sp bold white, skipping null entries;
            // setValueTextSize then sets the value size to 12sp.
            for (tv in countdownView.getValueTvs()) {
                if (tv == null) continue
                tv.textSize = 10f
                tv.setTextColor(ContextCompat.getColor(mContext,R.color.c_ffffff))
                tv.setTypeface(Typeface.DEFAULT_BOLD)
            }
            countdownView.setPrefixAndSuffixTvStyle(
                11f,
                ContextCompat.getColor(mContext,R.color.c_ffffff), null
            )
            countdownView.setValueTextSize(12f)
            // Colons after the hour and minute values and nothing after the seconds give a compact
            // time display.
            countdownView.hourSuffixTv?.text=(":")
            countdownView.hourSuffixTv?.paint?.isFakeBoldText = true
            countdownView.minuteSuffixTv?.text = (":")
            countdownView.minuteSuffixTv?.paint?.isFakeBoldText=true
            countdownView.secondSuffixTv?.text = ("")
            countdownView.start(diff)
            countdownView.visibility = View.VISIBLE
        } else {
            countdownView.visibility = View.GONE
        }

        // Stored even when the countdown was not started, so stopCount always has the latest
        // instance to stop.
        mCountDownView = countdownView
        val countLayout = view.findViewById<ViewGroup>(R.id.count_layout)
        // count_layout stays visible only if at least one child is visible. Example: the countdown
        // hidden and no other visible child hides the whole row.
        if (countLayout.childCount > 0) {
            countLayout.visibility = View.GONE
            for (i in 0 until countLayout.childCount) {
                if (countLayout.getChildAt(i).visibility == View.VISIBLE) {
                    countLayout.visibility = View.VISIBLE
                    break
                }
            }
        } else {
            countLayout.visibility = View.GONE
        }
        mCountLayout = countLayout
    }

    /**
     * Shows a popup asking the user to enable notifications: screen width minus 96dp wide, dialog
     * animation, centred on the preview header. The "open" button opens notification settings,
     * dismisses the popup and logs a click. The popup is shown only while the Activity is not
     * finishing, and the exposure event is logged at the end.
     */
    private fun dialogSwitchToNotySetting() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("productid", goodsDetailModel?.goodsId ?: "")
        jsonObject.addProperty("ad_code", jumpEntity?.adCode ?: "")
        val popView = LayoutInflater.from(mContext).inflate(R.layout.dialog_notify_layout, null)
        val popWindow = getPopupWindow(popView)
        val width = AppUtils.screenWidth() - AppUtils.dp(96f)
        popWindow.width = width
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.animationStyle = android.R.style.Animation_Dialog
        popView.findViewById<TextView>(R.id.open_notify).setOnClickListener {
            PushPermissionHelper.openNotifySettings(mContext)
            popWindow.dismiss()
            VipLogger.log("active_weixiangke_detail_notice_popup_click", jsonObject.toString())
        }
        popView.findViewById<TextView>(R.id.close_btn).setOnClickListener { popWindow.dismiss() }
        if (mContext is Activity && !(mContext as Activity).isFinishing)
            popWindow.showAtLocation(topActivityInfoApplyView,Gravity.CENTER,0,0)
        VipLogger.log("active_weixiangke_detail_notice_popup", jsonObject.toString())
    }

    /**
     * The click event is logged first, while isSubscribe still holds the old state. The request
     * asks for the opposite of the current state. A null status or code 1 counts as success; any
     * other code toasts the server message, and code 10006 also blanks and hides the button.
     * Example: isSubscribe 0 sends 1; on success the local value becomes 1, "已设置提醒" is shown, and
     * the redrawn button reads "取消订阅".
     */
    private fun doSubscribe() {
        sendSubscribeClickCp()
        val subscribeParams = GoodsSubscribeModel.Params()
        subscribeParams.goodsId = goodsDetailModel?.goodsId
        val isSub = goodsDetailModel?.goodsActInfoResult?.isSubscribe == 1
        subscribeParams.isSubscribe = if (isSub) 0 else 1
        MainManager.subscribeGoodsAct(subscribeParams) { _, status: VipAPIStatus? ->
            if (status != null && status.code != 1) {
                if (status.code == 10006) {
                    mSubscribeBtn?.text = ""
                    mSubscribeBtn?.visibility = View.GONE
                    ToastUtils.showToast(status.message)
                } else {
                    ToastUtils.showToast(status.message)
                }
            } else {
                var toast: String? = null
                goodsDetailModel?.goodsActInfoResult?.let {
                    // The toast text is chosen before the flip on the next line, since both read
                    // the old value; swapping the two lines would show the wrong message.
                    toast =  if(goodsDetailModel?.goodsActInfoResult?.isSubscribe == 1) "已取消提醒" else "已设置提醒"
                    it.isSubscribe = if(goodsDetailModel?.goodsActInfoResult?.isSubscribe == 1) 0 else 1
                }
                ToastUtils.showToast(toast)
                // Re-runs the preview header setup on the same reused view, so the button text,
                // icon and background follow the flipped state without a new bind.
                goodsDetailModel?.let { model->
                    initTopActivityInfoApplyView(topActivityInfoApplyView, model)
                }
            }
        }
    }

    /**
     * The event name follows the state before the toggle: "unsubscribe" when currently subscribed,
     * otherwise "subscribe".
     */
    private fun sendSubscribeClickCp() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("productid", goodsDetailModel?.goodsId ?: "")
        jsonObject.addProperty("ad_code", jumpEntity?.adCode ?: "")
        val isSub = goodsDetailModel?.goodsActInfoResult?.isSubscribe == 1
        VipLogger.log(if (isSub) "active_weixiangke_detail_unsubscribe" else "active_weixiangke_detail_subscribe", jsonObject.toString())
    }

    /**
     * Dims the host Activity window to alpha 0.6 with FLAG_DIM_BEHIND as soon as the popup is
     * created, and the dismiss listener sets alpha back to 1.0 and clears the flag. Focusable
     * together with outside-touchable lets a tap outside dismiss the popup.
     */
    private fun getPopupWindow(contentView: View): PopupWindow {
        val window = PopupWindow()
        window.contentView = contentView
        //主要是用于popupWindow打开时背景更暗
        val hostWindow = (mContext as Activity).window
        window.setOnDismissListener {
            //结束时背景变亮
            hostWindow?.run {
                val wl = hostWindow.attributes
                wl.alpha = 1.0f
                hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                hostWindow.attributes = wl
            }
        }
        //初始化时背景变暗
        hostWindow?.run {
            val wl = hostWindow.attributes
            wl.alpha = 0.6f
            hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            hostWindow.attributes = wl
        }
        //点击外部消失
        window.isOutsideTouchable = true
        window.isFocusable = true
        return window
    }

    /**
     * Opens the commission breakdown dialog for the stored model with an empty callback.
     */
    private fun showCommissionInfoDialog() {
        CommissionInfoDialog(mContext, goodsDetailModel){

        }.show()
    }


    /**
     * Order matters: the model and jump entity fields are set before refreshGoodInfo, which reads
     * both. jumpEntity becomes null when there is no listener or it has none, so jumps that need
     * it do nothing and the logs get a null ad code.
     */
    fun onBindViewHolder(data: GoodsDetailModel) {
        this.goodsDetailModel = data
        jumpEntity = iGoodsDetailGoodInfo?.jumpEntity
        goodsDetailModel?.let {
            refreshGoodInfo(it)
        }
    }

    /**
     * Stops the activity countdown and the high-commission countdown started by the last bind. The
     * views are kept, so a later bind can start them again.
     */
    fun stopCount() {
        mCountDownView?.stop()
        // 限时高佣失效
        mCommissionCountDownView?.stop()
    }

    //限时高佣 有数据且有效时展示，否则重置原始状态
    private fun initLimitHighCommissionView(goodsDetailModel: GoodsDetailModel) {
        // Looks up the views of the time-limited high-commission block on every bind; the
        // countdown reference is replaced each time so stopCount reaches the current one.
        val imgExpensiveCommissionTag = itemView.findViewById<View>(R.id.img_expensive_commission_tag)
        val schemeExpireTv = itemView.findViewById<TextView>(R.id.good_detail_scheme_expire)
        val iconExpensiveCommission = itemView.findViewById<View>(R.id.icon_expensive_commission)
        val expensiveCommissionMore = itemView.findViewById<View>(R.id.expensive_commission_more)
        val schemeExpireGroup = itemView.findViewById<Group>(R.id.good_detail_scheme_expire_group)
        mCommissionCountDownView = itemView.findViewById<CountDownViewV2>(R.id.good_detail_scheme_expire_count_down)

         //是否展示限时高佣模块 限时高佣链路活动期间，value>0 （方案预估结算时间值）
        if (isShowLimitHighCommission(goodsDetailModel)) {
            // Remaining milliseconds by server time, converted to whole days rounded down, or 0
            // below one day. Example: 2.5 days gives 2, so the text reads "2天…"; 20 hours gives 0,
            // so the live countdown is shown instead of a day count.
            val schemeEstiEndTime = goodsDetailModel.schemeEstiEndTime - ServerTime.getServerTime()
            val days = if (schemeEstiEndTime >= TimeUnit.DAYS.toMillis(1)) {
                TimeUnit.MILLISECONDS.toDays(schemeEstiEndTime).toInt()
            } else 0
            val timeLimitHighCommission = goodsDetailModel.timeLimitHighCommission
            schemeExpireTv.setPadding(0, 0, 0, 0)
            schemeExpireGroup.visibility = View.VISIBLE
            /**
             * 限时高佣标识(0:否;1:是;2:限时高佣恢复佣金期间;)
             */
            when (timeLimitHighCommission.flag) {
                // Flag 1 shows the tag image, a question icon that opens a tip dialog (with
                // default text when tipTxt is null) and the "more" link. The 75dp left padding
                // sits on the countdown when under a day remains, and on the text otherwise.
                1 -> {
                    //显示图片
                    imgExpensiveCommissionTag.visibility = View.VISIBLE
                    val text = timeLimitHighCommission.infoTxt ?: "后恢复成普通佣金"
                    schemeExpireTv.text = if (days > 0) "${days}天$text" else text
                    schemeExpireTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_expensive_commission_question,
                        0
                    )
                    schemeExpireTv.setOnClickListener {
                        val tipTxt = timeLimitHighCommission.tipTxt ?: "限时高佣结束后，将恢复为普通佣金比例。\n为了您获得更高的佣金收益，请尽快推广出单哦~"
                        CustomSimpleDialog(
                            mContext,
                            "",
                            tipTxt,
                            R.layout.custom_simple_dialog_layout_v2,
                            null
                        ).show()
                    }
                    expensiveCommissionMore.visibility = View.VISIBLE
                    iconExpensiveCommission.visibility = View.GONE
                    if (days <= 0) {
                        mCommissionCountDownView?.visibility = View.VISIBLE
                        schemeExpireTv.setPadding(0, 0, 0, 0)
                        mCommissionCountDownView?.setPadding(DimenUtils.dp(75f), 0, 0, 0)
                        // 预估结束时间倒计时
                        mCommissionCountDownView?.start(schemeEstiEndTime) {
                            //限时高佣结束之后刷新
                            EventBusUtils.post(CommissionLimitEvent())
                        }
                    } else {
                        schemeExpireTv.setPadding(DimenUtils.dp(75f), 0, 0, 0)
                        mCommissionCountDownView?.setPadding(0, 0, 0, 0)
                        mCommissionCountDownView?.visibility = View.GONE
                    }
                }
                // Flag 2 shows the small icon instead of the tag image and removes the question
                // icon, its click and the "more" link. The left offset is 30dp instead of 75dp.
                // Any other non-zero flag keeps the group visible without changing these views.
                2 -> {
                    iconExpensiveCommission.visibility = View.VISIBLE
                    imgExpensiveCommissionTag.visibility = View.GONE
                    val text = timeLimitHighCommission.infoTxt ?: "后佣金活动将结束，尽快推广哦～"
                    schemeExpireTv.text = if (days > 0) "${days}天$text" else text
                    schemeExpireTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    schemeExpireTv.setOnClickListener(null)
                    expensiveCommissionMore.visibility = View.GONE
                    if (days <= 0) {
                        mCommissionCountDownView?.visibility = View.VISIBLE
                        schemeExpireTv.setPadding(0, 0, 0, 0)
                        mCommissionCountDownView?.setPadding(DimenUtils.dp(30f), 0, 0, 0)
                        // 预估结束时间倒计时
                        mCommissionCountDownView?.start(schemeEstiEndTime) {
                            //限时高佣结束之后刷新
                            EventBusUtils.post(CommissionLimitEvent())
                        }
                    } else {
                        schemeExpireTv.setPadding(DimenUtils.dp(30f), 0, 0, 0)
                        mCommissionCountDownView?.setPadding(0, 0, 0, 0)
                        mCommissionCountDownView?.visibility = View.GONE
                    }
                }
                else -> {
                }
            }
            // 点击限时高佣提示icon，跳转至指定链接
            expensiveCommissionMore.setOnClickListener {
                 // A fresh jump entity is built from the page ad code and the high-commission
                 // destination, using "" and 0 when they are missing.
                 val mainJumpEntity = MainJumpEntity()
                 mainJumpEntity.adCode = iGoodsDetailGoodInfo?.jumpEntity?.adCode ?: ""
                 mainJumpEntity.destUrlType = goodsDetailModel.timeLimitHighCommission?.destUrlType ?: 0
                 mainJumpEntity.destUrl = goodsDetailModel.timeLimitHighCommission?.destUrl ?: ""
                 MainJumpController.pageJump(mContext, mainJumpEntity)
            }
        } else {
            // Resets the block to its plain state so a rebind after the offer ends drops the
            // countdown, icon, click handler and link from earlier binds. Only schemeExpireDesc is
            // shown, with the tag image and a 75dp offset. The whole group is hidden when that
            // description is empty.
            val isEmpty = goodsDetailModel.schemeExpireDesc.isNullOrEmpty()
            schemeExpireTv.text = if (isEmpty) "" else goodsDetailModel.schemeExpireDesc
            mCommissionCountDownView?.visibility = View.GONE
            schemeExpireTv.setPadding(DimenUtils.dp(75f), 0, 0, 0)
            schemeExpireTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            schemeExpireTv.setOnClickListener(null)
            imgExpensiveCommissionTag.visibility = View.VISIBLE
            iconExpensiveCommission.visibility = View.GONE
            expensiveCommissionMore.visibility = View.GONE
            schemeExpireGroup.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    //是否展示限时高佣模块 限时高佣链路活动期间，value>0 （方案预估结算时间值）
    private fun isShowLimitHighCommission(goodsDetailModel: GoodsDetailModel): Boolean {
        val timeLimitHighCommission = goodsDetailModel.timeLimitHighCommission
        // All four conditions must hold. Example: flag 1 with schemeEstiEndTime 5,000 ms after
        // server time gives true; flag 0, a null object, an end time of 0 or an end already passed
        // gives false.
        return timeLimitHighCommission != null && timeLimitHighCommission.flag != 0 && goodsDetailModel.schemeEstiEndTime > 0 && goodsDetailModel.schemeEstiEndTime - ServerTime.getServerTime() > 0
    }

    /**
     * Image-load callback that copies the loaded bitmap as a mutable ARGB_8888 bitmap, sets it as
     * the text view's background and shows the view. On failure the view is hidden.
     */
    internal class TagBackgroundCallback : ImageSuccessListener {
        private val view: TextView

        constructor(view: TextView) : super() {
            this.view = view
        }

        override fun onSuccess(response: ImageLoadListener.ImageResult?) {
            val image = response?.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
            val bitmapDrawable = BitmapDrawable(view.context.resources, image)
            view.background = bitmapDrawable
            view.visibility = View.VISIBLE
        }

        override fun onFailure() {
             view.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Upper bound on the number of labels ViewUtils.setLabel places in label_container.
         */
        private const val MAX_LABEL_COUNT = 3

        private const val TYPE_COMMON = 0
        private const val TYPE_ACTIVITY = 1
        private const val TYPE_PREDICT = 2
    }
}
