/*
 * Renders the goods-detail waist price area from a GoodsDetailModel. bind stores the model and
 * jump entity, then refreshWaistPrice chooses one of three layouts: the predict view for activity
 * status 2, the buy view for status 1 or a subsidy price, or the plain priceView.
 * applyWaistBackground then sets the background, height and spacing, and it runs again whenever
 * onMoreOfferTagsChanged flips the tag flag. The subscribe button toggles through doSubscribe,
 * which writes the new state back into the bound model and redraws the predict view. The countdown
 * started in the buy view is kept so stopCount can stop it.
 */
package com.jalsalia.vswxk.main.ui.holder.goodsdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.config.PermissionConfig
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.DimenRes
import app.res3.SessionUtils
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsSubscribeModel
import com.jalsalia.vswxk.main.ui.dialog.PriceReductionTagDialog
import com.jalsalia.vswxk.main.ui.fragment.GoodsDetailGovSubsidyDialogFragment
import com.jalsalia.vswxk.main.ui.util.NotifyOpenDialogTips
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CountDownViewV2
import com.jalsalia.vswxk.main.ui.view.GoodsDetailPriceView
import com.jalsalia.vswxk.utils.ShareCopyUtil
import share.ShareInfoV2Api

/**
 * 商品详情腰线价格区，根据活动状态展示活动价、预告价或补贴价。
 */
class GoodsDetailWaistPriceHolder(
    private val mContext: Context,
    private val itemView: View,
    private val fragmentManager: FragmentManager
) {
    /**
     * Last model passed to bind; null until then. The subscribe, share, dialog and background
     * paths read it later, so they act on whatever was bound most recently.
     */
    private var goodsDetailModel: GoodsDetailModel? = null
    private var jumpEntity: MainJumpEntity? = null

    /**
     * Inflated once on first access, after construction, so mGoodsInfoLayout is already set. It
     * takes its layout params from that FrameLayout but is not attached here; refreshWaistPrice
     * re-adds the same instance on every bind.
     */
    private val topActivityInfoApplyView by lazy {
        LayoutInflater.from(mContext).inflate(ResourceIds3.topActivityInfoApply, mGoodsInfoLayout, false)
    }
    private val topActivityInfoBuyView by lazy {
        LayoutInflater.from(mContext).inflate(ResourceIds3.topActivityInfoBuy, mGoodsInfoLayout, false)
    }

    private val mNumberTypeFace: Typeface? = FontManager.getInstance().getTypeface()
    private var mCountDownView: CountDownViewV2? = null
    private var mCountLayout: ViewGroup? = null
    private var mSubscribeBtn: TextView? = null
    /**
     * Original text colors of the subscribe button, captured the first time it is set up so state
     * 0 can restore them after state 1 applied the cancel color.
     */
    private var mSubscribeDefaultTextColors: ColorStateList? = null
    private val mGoodsInfoLayout: FrameLayout = itemView.findViewById(ResourceIds2.goodsInfoLayout)

    /**
     * Set by the owner and invoked when the state-subsidy entry is tapped; if left null the tap
     * does nothing.
     */
    var mClickSubsidyPriceListener: (() -> Unit)? = null

    /**
     * Only affects background choice and height in optimize mode; ignored otherwise.
     */
    private var hasMoreOfferTags: Boolean = false

    fun bind(model: GoodsDetailModel, jumpEntity: MainJumpEntity?) {
        this.goodsDetailModel = model
        this.jumpEntity = jumpEntity
        refreshWaistPrice(model)
    }

    /**
     * Before the first bind this just records the flag and returns, and the next bind applies it
     * through refreshWaistPrice.
     */
    fun onMoreOfferTagsChanged(hasTags: Boolean) {
        hasMoreOfferTags = hasTags
        val m = goodsDetailModel ?: return
        applyWaistBackground(m)
    }

    /**
     * Read from AppStartupManager on every call rather than cached, so each layout pass uses the
     * current value.
     */
    private fun isOptimize(): Boolean = AppStartupManager.getInstance().isGoodDetailOptimize

    /**
     * A subsidy price means either the state or the government subsidy description is non-empty.
     */
    private fun isSubsidyPrice(model: GoodsDetailModel): Boolean =
        !TextUtils.isEmpty(model.stateSubsidyTagDesc) || !TextUtils.isEmpty(model.govSubsidyTagDesc)

    /**
     * Picks the waist background and sizing from status, subsidy and hasMoreOfferTags; the first
     * matching when-branch wins. Example in optimize mode: status 0, no subsidy, more tags true
     * gives waistBgNormalMoreTags, a fixed 93dp height and 10dp inner bottom padding. Status 1
     * with no tags gives waistBgActivityOptimize, height driven by constraints, and 16dp padding.
     */
    private fun applyWaistBackground(model: GoodsDetailModel) {
        val waistRoot = itemView.findViewById<View>(ResourceIds2.waistRoot) ?: return
        // Missing activity info counts as status 0, so it falls through to the subsidy or normal
        // branch.
        val status = model.goodsActInfoResult?.goodsActStatus ?: 0
        if (!isOptimize()) {
            waistRoot.setBackgroundResource(
                when {
                    status == 1 -> ResourceIds.waistBgActivity
                    status == 2 -> ResourceIds.waistBgPredict
                    isSubsidyPrice(model) -> ResourceIds.waistBgSubsidy
                    else -> ResourceIds.waistBgNormal
                },
            )
            // Resets height to wrap content and clears bottomToBottom, so values left by an
            // earlier optimize pass on the same view do not persist.
            val lp = waistRoot.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                waistRoot.layoutParams = lp
            } else if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                waistRoot.layoutParams = lp
            }
            waistRoot.requestLayout()
            applyWaistContentBottomPadding(false)
            applyWaistExternalSpacing()
            return
        }
        val more = hasMoreOfferTags
        waistRoot.setBackgroundResource(
            when {
                status == 1 && more -> ResourceIds.waistBgActivityMoreTags
                status == 1 && !more -> ResourceIds.waistBgActivityOptimize
                status == 2 -> ResourceIds.waistBgPredictOptimize
                isSubsidyPrice(model) -> ResourceIds.waistBgSubsidy
                more -> ResourceIds.waistBgNormalMoreTags
                else -> ResourceIds.waistBgNormalOptimize
            },
        )
        // In optimize mode only ConstraintLayout params are adjusted; any other params type keeps
        // its height unchanged.
        val lp = waistRoot.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            // A fixed full height is used for the predict state, or when extra tags are shown
            // without a subsidy price.
            if (status == 2 || (more && !isSubsidyPrice(model))) {
                lp.height = ScreenUtils.dpToPx(WAIST_HEIGHT_FULL_DP.toFloat())
                lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            } else {
                // Height 0 lets the constraints size the root, with its bottom pinned to
                // waistContent's bottom so the background ends where the content ends.
                lp.height = 0
                lp.bottomToBottom = ResourceIds2.waistContent
            }
            waistRoot.layoutParams = lp
        }
        // The larger 16dp inner padding applies only to status 1 without extra offer tags.
        applyWaistContentBottomPadding(status == 1 && !more)
        applyWaistExternalSpacing()
    }

    /**
     * Sets waistContent's bottom padding to 16dp or 10dp and keeps the buy view's bottom padding
     * at zero. Touching topActivityInfoBuyView forces its lazy inflation even when it is not
     * shown.
     */
    private fun applyWaistContentBottomPadding(needInnerBottom: Boolean) {
        val container = itemView.findViewById<View>(ResourceIds2.waistContent) ?: return
        val pad = ScreenUtils.dpToPx(if (needInnerBottom) 16f else 10f)
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, pad)
        if (topActivityInfoBuyView.paddingBottom != 0) {
            topActivityInfoBuyView.setPadding(
                topActivityInfoBuyView.paddingLeft,
                topActivityInfoBuyView.paddingTop,
                topActivityInfoBuyView.paddingRight,
                0,
            )
        }
    }

    /**
     * Anchors optimizeContainer 6dp below either gcPriceRow or waistContent. It returns without
     * changes if either view is missing or the container is not in a ConstraintLayout.
     */
    private fun applyWaistExternalSpacing() {
        val gcPriceRow = itemView.findViewById<View>(ResourceIds2.gcPriceRow) ?: return
        val optimizeContainer = itemView.findViewById<View>(ResourceIds2.optimizeContainer) ?: return
        val lp = optimizeContainer.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val margin = ScreenUtils.dpToPx(6f)
        // When optimizing and the price row is hidden, anchoring below it would leave a gap, so
        // the container hangs under waistContent instead. This reads gcPriceRow's visibility at
        // the moment of the call.
        if (isOptimize() && gcPriceRow.visibility != View.VISIBLE) {
            lp.topToBottom = ResourceIds2.waistContent
        } else {
            lp.topToBottom = ResourceIds2.gcPriceRow
        }
        lp.topMargin = margin
        optimizeContainer.layoutParams = lp
        // The row's own top margin is cleared so only the 6dp container margin separates the
        // blocks.
        val rowLp = gcPriceRow.layoutParams as? ViewGroup.MarginLayoutParams
        if (rowLp != null && rowLp.topMargin != 0) {
            rowLp.topMargin = 0
            gcPriceRow.layoutParams = rowLp
        }
    }

    /**
     * Rebuilds the price block for one model. Example: status 0 with a non-empty govSubsidyTagDesc
     * shows the buy view in subsidy mode and hides priceView; status 0 with no subsidy shows only
     * priceView.
     */
    private fun refreshWaistPrice(goodsDetailModel: GoodsDetailModel) {
        val status = goodsDetailModel.goodsActInfoResult?.goodsActStatus ?: 0
        // Detaches the previously added lazy view, since re-adding a view that still has a parent
        // would throw.
        mGoodsInfoLayout.removeAllViews()
        val priceView = itemView.findViewById<GoodsDetailPriceView>(ResourceIds2.priceView)
        // activityPriceView is hidden by default; initTopActivityInfoApplyView shows it again for
        // status 2.
        itemView.findViewById<GoodsDetailPriceView>(ResourceIds2.activityPriceView).visibility = View.GONE
        priceView.onPriceReductionViewClickListener = { showPriceReductionTagDialog() }
        val subsidy = isSubsidyPrice(goodsDetailModel)
        when (status) {
            2 -> {
                initTopActivityInfoApplyView(topActivityInfoApplyView, goodsDetailModel)
                priceView.visibility = View.GONE
                mGoodsInfoLayout.addView(topActivityInfoApplyView)
            }

            1 -> {
                initTopActivityInfoBuyView(topActivityInfoBuyView, goodsDetailModel)
                priceView.visibility = View.GONE
                mGoodsInfoLayout.addView(topActivityInfoBuyView)
            }

            else -> {
                if (subsidy) {
                    initTopActivityInfoBuyView(topActivityInfoBuyView, goodsDetailModel, subsidy)
                    priceView.visibility = View.GONE
                    mGoodsInfoLayout.addView(topActivityInfoBuyView)
                } else {
                    priceView.visibility = View.VISIBLE
                }
            }
        }
        // priceView receives data even when it was just hidden.
        priceView.setData(goodsDetailModel, jumpEntity?.adCode)
        // Runs after the views are chosen, because the spacing step reads gcPriceRow's current
        // visibility.
        applyWaistBackground(goodsDetailModel)
    }

    /**
     * The itemView parameter shadows the holder field, so every lookup here searches the inflated
     * buy view. The price text falls back from the formatted predictPrice, to goodsActDetailDesc,
     * to the formatted vipPrice, taking the first non-empty value.
     */
    @SuppressLint("SetTextI18n")
    private fun initTopActivityInfoBuyView(
        itemView: View,
        goodsDetailModel: GoodsDetailModel,
        isSubsidyPrice: Boolean = false
    ) {
        var tv = itemView.findViewById<TextView>(ResourceIds2.buyPriceText)
        if (tv != null) {
            tv.typeface = mNumberTypeFace
            val vipPriceText = ViewUtils.getVipPriceTextByDetail(goodsDetailModel.goodsActInfoResult?.predictPrice)
                ?.takeIf { it.isNotEmpty() } ?: goodsDetailModel.goodsActInfoResult?.goodsActDetailDesc

            tv.text = vipPriceText?.takeIf { it.isNotEmpty() } ?: ViewUtils.getVipPriceTextByDetail(goodsDetailModel.vipPrice)
        }

        tv = itemView.findViewById(ResourceIds2.merchantGiftCouponText)
        if (tv != null) {
            if (!goodsDetailModel.merchantGiftCouponLabel.isNullOrEmpty()) {
                tv.text = goodsDetailModel.merchantGiftCouponLabel
                tv.visibility = View.VISIBLE
            } else {
                tv.visibility = View.GONE
            }
        }

        // Visibility is decided from the text after assignment, so a null or empty pmsCouponDesc
        // hides the view.
        tv = itemView.findViewById(ResourceIds2.pmsCouponText)
        if (tv != null) {
            tv.typeface = mNumberTypeFace
            tv.text = goodsDetailModel.pmsCouponDesc
            if (!tv.text.isNullOrEmpty()) {
                tv.visibility = View.VISIBLE
            } else {
                tv.visibility = View.GONE
            }
        }

        tv = itemView.findViewById(ResourceIds2.priceReductionText)
        if (tv != null) {
            val tag = goodsDetailModel.priceReductionTag
            if (!TextUtils.isEmpty(tag?.superPriceDownDesc)) {
                tv.visibility = View.VISIBLE
                tv.text = goodsDetailModel.priceReductionTag?.superPriceDownDesc
                tv.setOnClickListener { showPriceReductionTagDialog() }
            } else {
                tv.visibility = View.GONE
            }
        }

        // 低价标签 或 商品标签
        tv = itemView.findViewById(ResourceIds2.priceTagText)
        // lowPriceTag takes precedence and is shown without an icon. Only the productPriceTag
        // branch adds the icon and logs an exposure event, once per bind.
        when {
            tv == null -> {}

            goodsDetailModel.lowPriceTag != null && goodsDetailModel.lowPriceTag!!.isNotEmpty() -> {
                tv.text = goodsDetailModel.lowPriceTag!!
                tv.visibility = View.VISIBLE
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

            goodsDetailModel.productPriceTag != null && goodsDetailModel.productPriceTag!!.isNotEmpty() -> {
                tv.text = goodsDetailModel.productPriceTag!!
                tv.visibility = View.VISIBLE

                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconProductPriceTag, 0, 0, 0)
                val json = JsonObject()
                json.addProperty("ad_code", jumpEntity?.adCode)
                json.addProperty("product_id", goodsDetailModel.goodsId)
                EventTracker.logActivityWithParam("active_weixiangke_detail_tag_expose", json.toString())
            }

            else -> {
                tv.visibility = View.GONE
            }
        }

        // In subsidy mode the government description is preferred. The state description is shown
        // with an 11dp tip icon that opens an explanation dialog. Outside subsidy mode the
        // activity description is shown and the icon and click listener are cleared.
        tv = itemView.findViewById(ResourceIds2.activityDescText)
        if (tv != null) {
            tv.typeface = mNumberTypeFace
            if (isSubsidyPrice) {
                if (!goodsDetailModel.govSubsidyTagDesc.isNullOrEmpty()) {
                    tv.text = goodsDetailModel.govSubsidyTagDesc
                } else {
                    tv.text = goodsDetailModel.stateSubsidyTagDesc
                    tv.compoundDrawablePadding = DensityUtils.dipToPx(3)
                    val drawable = ContextCompat.getDrawable(tv.context, ResourceIds.iconSubsidyTips)
                    drawable?.setBounds(0, 0, AndroidUtils.dipToPxApplication(11f), AndroidUtils.dipToPxApplication(11f))
                    tv.setCompoundDrawablesRelative(null, null, drawable, null)
                    tv.setOnClickListener {
                        GeneralCommonDialog(
                            tv.context,
                            false,
                            "",
                            "具体补贴金额以各个地区的补贴活动以及结算页显示为准，仅限示例商城APP可享政府补贴",
                            "知道了",
                            null
                        ).show()
                    }
                }
            } else {
                tv.text = goodsDetailModel.goodsActInfoResult?.goodsActDesc
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tv.setOnClickListener(null)
            }
        }

        // In subsidy mode a non-empty govSubsidyInfoList turns this into the share-venue entry.
        // Otherwise it shows the state-subsidy entry only when showStateSubsidyDetail is exactly
        // "1". The json built here is shared by both events logged below.
        tv = itemView.findViewById(ResourceIds2.subsidyEntryText)
        if (isSubsidyPrice) {
            if (!goodsDetailModel.govSubsidyInfoList.isNullOrEmpty()) {
                val json = JsonObject()
                json.addProperty("ad_code", jumpEntity?.adCode)
                json.addProperty("product_id", this.goodsDetailModel?.goodsId)
                tv.visibility = View.VISIBLE
                tv.text = "分享地方消费券会场"
                tv.setOnClickListener {
                    GoodsDetailGovSubsidyDialogFragment.newInstance(
                        goodsDetailModel.govSubsidyInfoList ?: emptyList(),
                        onShareClick = { subsidy ->
                            if (SessionUtils.isRemembered()) {
                                startShareInfo(subsidy.pageLink)
                            } else {
                                (mContext as? BaseCommonActivity)?.requestLoginForCallback({
                                    startShareInfo(
                                        subsidy.pageLink
                                    )
                                }, true)
                            }
                            EventTracker.logActivityWithParam(
                                "active_weixiangke_detail_government_consumption_voucher_venue_share_click",
                                json
                            )
                        }
                    ).show((mContext as BaseCommonActivity).supportFragmentManager, "GovSubsidyDialog")
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_various_regions_government_consumption_vouchers_click",
                        json
                    )
                }
            } else {
                if ("1" == goodsDetailModel.showStateSubsidyDetail) {
                    tv.visibility = View.VISIBLE
                    tv.text = "查看各地补贴价"
                    tv.setOnClickListener {
                        mClickSubsidyPriceListener?.invoke()
                    }
                } else {
                    tv.visibility = View.GONE
                }
            }
        } else {
            tv.visibility = View.GONE
        }


        // In subsidy mode this shows a fixed 67x18dp tag background. Otherwise it loads
        // goodsActTagPic as a bitmap and hides the view when the image is missing or loading
        // fails.
        tv = itemView.findViewById(ResourceIds2.activityTagView)
        if (tv != null) {
            if (isSubsidyPrice) {
                tv.setBackgroundResource(ResourceIds.bgSubsidyTag)
                tv.layoutParams.width = DensityUtils.dipToPx(67)
                tv.layoutParams.height = DensityUtils.dipToPx(18)
                (tv.layoutParams as? LinearLayout.LayoutParams)?.gravity = Gravity.END
                tv.visibility = View.VISIBLE
            } else {
                if (!goodsDetailModel.goodsActInfoResult?.goodsActTagPic.isNullOrEmpty()) {
                    tv.visibility = View.VISIBLE
                    FrescoHelper.urlRequest(goodsDetailModel.goodsActInfoResult!!.goodsActTagPic!!)
                        .asBitmap()
                        .setListener(object : ImageSuccessListener() {
                            override fun onSuccess(imageResult: ImageLoadListener.ImageResult?) {
                                // The delivered bitmap is copied into a new mutable ARGB_8888
                                // bitmap, so the drawable holds its own pixels. A null result
                                // leaves the view visible with no background.
                                tv.background = imageResult?.bitmap?.copy(Bitmap.Config.ARGB_8888, true)?.let {
                                    BitmapDrawable(tv.context.resources, it)
                                }
                                tv.visibility = View.VISIBLE
                            }

                            override fun onFailure() {
                                tv.visibility = View.GONE
                            }
                        }).build().load()
                } else
                    tv.visibility = View.GONE
            }
        }

        val countDownView = itemView.findViewById<CountDownViewV2?>(ResourceIds2.countDownView)
        if (countDownView != null) {
            // Hidden if goodsActInfoResult is null. The countdown shows only when this difference
            // is above 0 and below 172800000; otherwise it is hidden.
            val endSeconds = goodsDetailModel.goodsActInfoResult?.let { it.goodsActEndTime - SignedParams.getElapsedTime() }
            if (endSeconds != null && endSeconds > 0 && endSeconds < 172800000) {
                // Value digits are styled at 12sp in the countdown color with the number typeface,
                // and the prefix and suffix labels use the same size and color.
                for (view in countDownView.getValueTvs()) {
                    if (view != null) {
                        view.textSize = 12f
                        view.setTextColor(ContextCompat.getColor(mContext, DimenRes.countDownTextColor))
                        view.typeface = mNumberTypeFace
                    }
                }
                countDownView.setPrefixAndSuffixTvStyle(
                    12f,
                    ContextCompat.getColor(mContext, DimenRes.countDownTextColor),
                    null
                )
                // Bold colons separate hours, minutes and seconds, and nothing is shown after the
                // seconds.
                countDownView.hourSuffixTv?.text = ":"
                countDownView.hourSuffixTv?.paint?.isFakeBoldText = true
                countDownView.minuteSuffixTv?.text = ":"
                countDownView.minuteSuffixTv?.paint?.isFakeBoldText = true
                countDownView.secondSuffixTv?.text = ""
                countDownView.start(endSeconds) { }
                countDownView.visibility = View.VISIBLE
            } else {
                countDownView.visibility = View.GONE
            }
        }
        // Stored even when null, in which case stopCount does nothing.
        mCountDownView =  countDownView

        // countLayout is shown only if at least one child is visible. For example, with the
        // countdown hidden and no other visible child it stays GONE, and an empty layout is GONE
        // too.
        val countLayout = itemView.findViewById<ViewGroup?>(ResourceIds2.countLayout)
        if (countLayout != null) {
            if (countLayout.childCount == 0) {
                countLayout.visibility = View.GONE
            } else {
                countLayout.visibility = View.GONE
                for (i in 0 until countLayout.childCount) {
                    if (countLayout.getChildAt(i).visibility == View.VISIBLE) {
                        countLayout.visibility = View.VISIBLE
                        break
                    }
                }
            }
        }
        mCountLayout = countLayout
    }

    /**
     * Here the parameter is named view, so itemView refers to the holder's root and
     * activityPriceView is made visible there. The price falls back from predictPrice, to
     * goodsActDesc, to vipPrice, while the description uses goodsActDetailDesc; the buy view does
     * the reverse.
     */
    private fun initTopActivityInfoApplyView(view: View, goodsDetailModel: GoodsDetailModel) {
        val goodsDetailPriceView = itemView.findViewById<GoodsDetailPriceView>(ResourceIds2.activityPriceView)
        goodsDetailPriceView.onPriceReductionViewClickListener = { showPriceReductionTagDialog() }
        goodsDetailPriceView.visibility = View.VISIBLE
        goodsDetailPriceView.setData(goodsDetailModel, jumpEntity?.adCode)

        var tv = view.findViewById<TextView?>(ResourceIds2.applyPriceText)
        if (tv != null) {
            tv.typeface = mNumberTypeFace
            val priceStr = ViewUtils.getVipPriceTextByDetail(goodsDetailModel.goodsActInfoResult?.predictPrice)
            tv.text = priceStr?.takeIf { it.isNotEmpty() } ?: (goodsDetailModel.goodsActInfoResult?.goodsActDesc)
            if (tv.text.isNullOrEmpty())
                tv.text = ViewUtils.getVipPriceTextByDetail(goodsDetailModel.vipPrice)
        }

        tv = view.findViewById(ResourceIds2.activityDescText)
        if (tv != null) {
            tv.text = goodsDetailModel.goodsActInfoResult?.goodsActDetailDesc
        }

        // The button is hidden only when isSubscribe is 2. State 0 shows the remind style and
        // state 1 the cancel style. Any other value, including null, stays visible with empty
        // text.
        tv = view.findViewById(ResourceIds2.subscribeBtn)
        if (tv != null) {
            val defaultTextColors = mSubscribeDefaultTextColors ?: tv.textColors.also { mSubscribeDefaultTextColors = it }
            tv.visibility = if (goodsDetailModel.goodsActInfoResult?.isSubscribe != 2) View.VISIBLE else View.GONE
            if (tv.visibility == View.VISIBLE) {
                when (goodsDetailModel.goodsActInfoResult?.isSubscribe) {
                    0 -> {
                        tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(tv.context, ResourceIds.iconRemind), null, null, null)
                        tv.setBackgroundResource(ResourceIds.bgRemind)
                        tv.setTextColor(defaultTextColors)
                        tv.text = "提醒我"
                    }

                    1 -> {
                        tv.setBackgroundResource(ResourceIds.bgCancelSubscribe)
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        tv.setTextColor(ContextCompat.getColor(mContext, DimenRes.cancelSubscribeTextColor))
                        tv.text = "取消订阅"
                    }

                    else -> {
                        tv.text = ""
                    }
                }
                // Taps are routed through a login request. Canceling an existing subscription goes
                // straight to doSubscribe, while subscribing first needs notifications enabled,
                // otherwise NotifyOpenDialogTips is shown. If mContext is not a BaseCommonActivity
                // the tap is ignored.
                tv.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View?) {
                        if (mContext is BaseCommonActivity) {
                            (mContext as BaseCommonActivity).requestLoginForCallback({
                                if (goodsDetailModel.goodsActInfoResult?.isSubscribe?.equals(1) == true) {
                                    doSubscribe()
                                } else {
                                    if (ScreenUtils.isNotificationEnabled()) {
                                        doSubscribe()
                                    } else {
                                        NotifyOpenDialogTips(mContext).showTips(
                                            itemView,
                                            this@GoodsDetailWaistPriceHolder.goodsDetailModel?.goodsId,
                                            jumpEntity?.adCode,
                                            true
                                        )
                                    }
                                }
                            }, true)
                        }
                    }
                })
            }
        }
        mSubscribeBtn = tv
    }

    /**
     * Sends the opposite of the current isSubscribe value. Example: 0 sends 1, and on success the
     * local value becomes 1, "已设置提醒" is shown and the predict view is redrawn. A null status is
     * treated as success. Code 10006 hides the button, and any other code shows the server
     * message.
     */
    private fun doSubscribe() {
        // Logged before the request, so the event name reflects the state before toggling.
        sendSubscribeClickCp()
        val subParams = GoodsSubscribeModel.Params()
        subParams.goodsId = goodsDetailModel?.goodsId
        subParams.isSubscribe = if (goodsDetailModel?.goodsActInfoResult?.isSubscribe?.equals(1) == true) 0 else 1
        MainManager.subscribeGoodsAct(subParams) { _, resultCode: VipAPIStatus? ->
            if (resultCode == null || resultCode.code == 1) {
                var msg: String? = null
                if (goodsDetailModel?.goodsActInfoResult != null) {
                    goodsDetailModel!!.goodsActInfoResult.isSubscribe =
                        if (goodsDetailModel?.goodsActInfoResult?.isSubscribe?.equals(1) == true) 0 else 1
                    if (goodsDetailModel?.goodsActInfoResult?.isSubscribe?.equals(1) == true) {
                        msg = "已设置提醒"
                    }
                    if (goodsDetailModel?.goodsActInfoResult?.isSubscribe?.equals(0) == true) msg =
                        "已取消提醒"
                }
                ToastUtils.showLongToast(msg)
                // Redraws the predict view from the updated model so the button switches style
                // without a new bind.
                goodsDetailModel?.let { initTopActivityInfoApplyView(topActivityInfoApplyView, it) }
            } else if (resultCode.code == 10006) {
                mSubscribeBtn?.visibility = View.GONE
                ToastUtils.showLongToast(resultCode.message)
            } else {
                ToastUtils.showLongToast(resultCode.message)
            }
        }
    }

    /**
     * Chooses the unsubscribe or subscribe event from the current isSubscribe value; the product
     * id goes under the key "productid", with empty strings when ids are absent.
     */
    private fun sendSubscribeClickCp() {
        val json = JsonObject().apply {
            addProperty("productid", goodsDetailModel?.goodsId.orEmpty())
            addProperty("ad_code", jumpEntity?.adCode.orEmpty())
        }
        val event =
            if (goodsDetailModel?.goodsActInfoResult?.isSubscribe?.equals(1) == true) "active_weixiangke_detail_unsubscribe" else "active_weixiangke_detail_subscribe"
        EventTracker.logActivityWithParam(event, json.toString())
    }

    /**
     * Passes the whole bound model, null if bind was never called, as a Serializable argument and
     * shows the dialog on the constructor's fragmentManager.
     */
    private fun showPriceReductionTagDialog() {
        val dialog = PriceReductionTagDialog()
        val bundle = Bundle()
        bundle.putSerializable("PARM_GOODS_DETAIL_MODEL", goodsDetailModel)
        dialog.setArguments(bundle)
        dialog.show(fragmentManager, PriceReductionTagDialog::class.java.name)
    }

    // 拉取分享信息
    private fun startShareInfo(modelLink: String?) {
        // Missing adCode or link are sent as empty strings, with channel type entry 6 from
        // PermissionConfig.channelTypes.
        ShareInfoV2Api.getInstance().requestShareInfoByUrl(jumpEntity?.adCode ?: "", modelLink ?: "", PermissionConfig.channelTypes[6], object : BaseApiCallback() {
            override fun onNetWorkError(status: VipAPIStatus?) {
                ToastUtils.showNetworkError()
            }

            override fun onSuccess(data: Any?, resultCode: Int, message: String?) {
                // Only result code 1 with a CommonShareVo counts as success. The first channel's
                // shortLink is copied to the clipboard and ShareCopyUtil handles the copy message;
                // an empty link, or any other result, shows a failure toast or the server message.
                if (resultCode == 1 && data != null && data is CommonShareVo) {
                    val result = data as CommonShareVo
                    val shortLink = result.commonShareInfo.shareChannels?.firstOrNull()?.shareMaterial?.shortLink

                    if (shortLink.isNullOrEmpty()) {
                        ToastUtils.showLongToast("获取分享信息失败")
                    } else {
                        StringUtils.copyText(mContext, shortLink)
                        ShareCopyUtil.handleCopyText(
                            content = "复制链接成功，赶紧去分享吧！",
                            adCode = goodsDetailModel?.adCode,
                            productId = goodsDetailModel?.goodsId,
                            offset = 0,
                            type = "governmentconsumptionvouchers"
                        )
                    }
                } else {
                    ToastUtils.showLongToast(message ?: "获取分享信息失败")
                }
            }

        })
    }

    /**
     * Stops the countdown kept from the latest buy-view setup; nothing happens before one exists.
     */
    fun stopCount() {
        mCountDownView?.stop()
    }

    /**
     * TYPE_ACTIVITY and TYPE_PREDICT equal the status values 1 and 2 that the methods above
     * compare as literals. WAIST_HEIGHT_FULL_DP is the fixed waist height in optimize mode.
     */
    companion object {
        const val TYPE_ACTIVITY = 1
        const val TYPE_PREDICT = 2
        private const val WAIST_HEIGHT_FULL_DP = 93
    }
}
