/*
 * Fills the commission block of a goods detail screen from a GoodsDetailModel. bind stores the
 * model and jump entity, then fills the rate and price area, the commission history comparison
 * banner and the limited-time high-commission row, in that order. Views are looked up by id under
 * itemView on every call, so bind can run again with a new model, and each branch resets the
 * drawables, click listeners and visibility it touches. Click handlers for the share button and
 * the commission info dialog read the stored fields when clicked. The countdown view is stopped
 * before each new start, and when it finishes it posts LimitHighCommissionEvent on the event bus.
 */
package com.jalsalia.vswxk.main.ui.holder.goodsdetail

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import baseres.R as BaseR
import com.google.gson.JsonObject
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.dialog.CommissionInfoDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CountDownViewV2
import app.share.model.LimitHighCommissionEvent
import app.gson.EventBusUtils
import res.R

/**
 * mContext is used for dialogs and colour lookups; itemView is the root under which every view in
 * this holder is found.
 */
class GoodsDetailCommissionHolder(
    private val mContext: Context,
    private val itemView: View,
) {
    /**
     * Null until bind; read later by isHighestLevel, showCommissionInfoDialog and the share
     * button's click handler.
     */
    private var goodsDetailModel: GoodsDetailModel? = null
    private var jumpEntity: MainJumpEntity? = null

    /**
     * Fetched once at construction and applied to the numeric TextViews.
     */
    private val mNumberTypeFace = FontManager.getInstance().typeface
    /**
     * Keeps the countdown view found by the last initLimitHighCommissionView call so that
     * stopCount can halt it.
     */
    private var mCommissionCountDownView: CountDownViewV2? = null

    /** 格式化叠加佣金比例：补全前缀「+」与后缀「%」，如 2 → +2% */
    private fun formatDetailStackCommRate(raw: String?): String {
        // Null becomes empty and whitespace is trimmed; empty input returns empty. For example " 2
        // " gives "+2%", "5%" gives "+5%" and "+3%" is returned unchanged.
        var s = (raw ?: "").trim()
        if (s.isEmpty()) return ""
        if (!s.startsWith("+")) s = "+$s"
        if (!s.endsWith("%")) s = "$s%"
        return s
    }

    fun bind(model: GoodsDetailModel, jumpEntity: MainJumpEntity?) {
        // The field must be set before initCommissionInfo runs, because isHighestLevel reads the
        // field rather than the parameter.
        this.goodsDetailModel = model
        this.jumpEntity = jumpEntity
        initCommissionInfo(model)
        initCommissionComparisonInfo(model)
        initLimitHighCommissionView(model)
    }

    /** 优化版：隐藏佣金区域的次要信息 */
    fun applyOptimizeVisibility(keepForPredictPrice: Boolean, keepForMoreOffer: Boolean) {
        // Hides the description, comparison banner, grade description, allowance area and
        // limited-time row, whatever the model holds.
        itemView.findViewById<View>(R.id.id_commission_desc)?.visibility = View.GONE
        itemView.findViewById<View>(R.id.base_cl_comparison_area)?.visibility = View.GONE
        itemView.findViewById<View>(R.id.tv_userGradeCommissionDesc)?.visibility = View.GONE
        itemView.findViewById<View>(R.id.cl_extAllowanceAmount_area)?.visibility = View.GONE
        itemView.findViewById<View>(R.id.rl_limit_high_commission)?.visibility = View.GONE
        // The whole layout stays visible if either flag is true; with both false it is gone.
        setVisible(keepForPredictPrice || keepForMoreOffer)
        // The more-offer row depends only on keepForPredictPrice, so (false, true) keeps the
        // layout but still hides that row.
        if (!keepForPredictPrice) {
            itemView.findViewById<View>(R.id.ll_more_offer)?.visibility = View.GONE
        }
    }

    /**
     * Brings back only the layout and the description; the comparison, grade, allowance and
     * limited-time rows get their visibility again on the next bind.
     */
    fun restoreLegacyVisibility() {
        setVisible(true)
        itemView.findViewById<View>(R.id.id_commission_desc)?.visibility = View.VISIBLE
    }

    /** 初始化限时高佣信息 */
    private fun initLimitHighCommissionView(goodsDetailModel: GoodsDetailModel) {
        val tvLimitHighCommission = itemView.findViewById<TextView>(R.id.tv_limit_high_commission)
        val imgLimitHighCommission = itemView.findViewById<ImageView>(R.id.iv_limit_high_commission)

        mCommissionCountDownView = itemView.findViewById<CountDownViewV2>(R.id.countDownView)
        // Stops any countdown from an earlier bind before deciding what to show, so an old timer
        // does not keep running.
        mCommissionCountDownView?.stop()
        if (isShowLimitHighCommission(goodsDetailModel)) {
            itemView.findViewById<View>(R.id.rl_limit_high_commission).visibility = View.VISIBLE
            // isShowLimitHighCommission has just checked that this difference is positive, using
            // the same clock.
            val millisUntilFinished =
                goodsDetailModel.schemeEstiEndTime - SignedParams.getElapsedMillis() // 剩余毫秒数
            // Whole days by integer division of 86,400,000 ms. For example 90,000,000 ms gives 1,
            // and anything under one day gives 0, which is the case where the countdown is shown.
            val days = if (millisUntilFinished >= 1000 * 60 * 60 * 24) {
                (millisUntilFinished / (1000 * 60 * 60 * 24)).toInt() // 剩余天数
            } else {
                0
            }
            val limitHighCommission = goodsDetailModel.timeLimitHighCommission
            tvLimitHighCommission.setPadding(0, 0, 0, 0)
            // Only flags 1 and 2 are handled. Any other non-zero flag leaves the row visible with
            // whatever text, icon and listener were set before.
            when (limitHighCommission.flag) {
                1 -> {
                    imgLimitHighCommission.setImageResource(R.drawable.icon_limit_commission)
                    imgLimitHighCommission.visibility = View.VISIBLE
                    // infoTxt replaces the built-in tail text when present.
                    val tail = limitHighCommission.infoTxt
                        ?: "后恢复成普通佣金"
                    // With 3 days left the text is "3" plus the day character plus the tail; with
                    // 0 days it is the tail alone and the countdown shows the time.
                    tvLimitHighCommission.text =
                        if (days > 0) "$days${"天"}$tail" else tail
                    // The end arrow marks the text as clickable; the click opens a dialog with
                    // tipTxt, or a default explanation when tipTxt is null.
                    tvLimitHighCommission.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.icon_help_arrow,
                        0
                    )
                    tvLimitHighCommission.setOnClickListener {
                        val dialog = CustomSimpleDialog(
                            mContext,
                            "", limitHighCommission.tipTxt
                                ?: "限时高佣结束后，将恢复为普通佣金比例。\n为了您获得更高的佣金收益，请尽快推广出单哦~",
                            R.mipmap.ic_button_header_close, null
                        )
                        dialog.show()
                    }
                    // 显示倒计时
                    if (days <= 0) {
                        // Only this branch clears the countdown prefix.
                        mCommissionCountDownView?.setPrefixContent(null)
                        mCommissionCountDownView?.visibility = View.VISIBLE
                        // When the countdown ends, LimitHighCommissionEvent is posted so event bus
                        // subscribers can react to the end of the period.
                        mCommissionCountDownView?.start(millisUntilFinished) {
                            EventBusUtils.post(LimitHighCommissionEvent())
                        }
                    } else {
                        mCommissionCountDownView?.visibility = View.GONE
                    }
                }

                // Flag 2 shows the tips icon with no arrow and no click action; its countdown
                // handling is otherwise the same as flag 1.
                2 -> {
                    imgLimitHighCommission.setImageResource(R.drawable.icon_commission_tips)
                    imgLimitHighCommission.visibility = View.VISIBLE
                    val tail = limitHighCommission.infoTxt
                        ?: "后佣金活动将结束，尽快推广哦～"
                    tvLimitHighCommission.text =
                        if (days > 0) "$days${"天"}$tail" else tail
                    tvLimitHighCommission.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                    tvLimitHighCommission.setOnClickListener(null)
                    // 显示倒计时
                    if (days <= 0) {
                        mCommissionCountDownView?.visibility = View.VISIBLE
                        mCommissionCountDownView?.start(millisUntilFinished) {
                            EventBusUtils.post(LimitHighCommissionEvent())
                        }
                    } else {
                        mCommissionCountDownView?.visibility = View.GONE
                    }

                }
            }
        } else {
            // When there is no active limited-time commission, schemeExpireDesc, if present, is
            // shown as plain text with no icon, arrow, click or countdown.
            if (!goodsDetailModel.schemeExpireDesc.isNullOrEmpty()) {
                itemView.findViewById<View>(R.id.rl_limit_high_commission).visibility = View.VISIBLE
                tvLimitHighCommission.text = goodsDetailModel.schemeExpireDesc
                tvLimitHighCommission.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvLimitHighCommission.setOnClickListener(null)
                mCommissionCountDownView?.visibility = View.GONE
                imgLimitHighCommission.visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.rl_limit_high_commission).visibility = View.GONE
            }
        }
    }

    /**
     * 初始化佣金信息
     */
    private fun initCommissionInfo(goodsDetailModel: GoodsDetailModel) {
        // tv_price gets its text from ViewUtils.getCommissionText.
        val tvCommissionRateMin = itemView.findViewById<TextView?>(R.id.tv_price)
        tvCommissionRateMin?.let {
            it.text = ViewUtils.getCommissionText(goodsDetailModel)
            it.typeface = mNumberTypeFace
        }
        val tvCommissionRate = itemView.findViewById<TextView?>(R.id.tv_commission_rate)
        val tvPromotionPrice = itemView.findViewById<TextView?>(R.id.tv_promotion_price)
        val ivCommissionHelp = itemView.findViewById<View?>(R.id.iv_commission_help)
        val llStackComm = itemView.findViewById<View?>(R.id.ll_commission_stack)
        val tvStackCommRate = itemView.findViewById<TextView?>(R.id.tv_commission_stack_rate)
        // The presence of stackCommInfo selects the first of three display branches below.
        val hasStackComm = goodsDetailModel.stackCommInfo != null

        /** 佣金比例：数字部分 18sp，「%」11sp */
        var commissionPercentSpannable: SpannableStringBuilder? = null
        // Splits at the first '%'. "12.5%" becomes "12.5" at 18sp plus "%" at 11sp. A rate without
        // '%', or starting with it, is shown unstyled. An empty rate leaves the builder null.
        goodsDetailModel.commissionRate.orEmpty().let { rate ->
            val percentPos = rate.indexOf('%')
            if (percentPos > 0) {
                val numPart = rate.subSequence(0, percentPos)
                commissionPercentSpannable = SpannableStringBuilder(numPart).apply {
                    setSpan(AbsoluteSizeSpan(18, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The builder was just assigned inside this branch, so the non-null assertion
                // holds.
                commissionPercentSpannable!!.append(
                    SpannableStringBuilder("%").apply {
                        setSpan(AbsoluteSizeSpan(11, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                )
            } else if (rate.isNotEmpty()) {
                commissionPercentSpannable = SpannableStringBuilder(rate)
            }
        }

        tvCommissionRate?.let {
            it.typeface = mNumberTypeFace
            it.text = commissionPercentSpannable
            // A null or empty rate leaves the text empty, which hides the view.
            it.visibility = if (it.text.isEmpty()) View.GONE else View.VISIBLE
        }

        // Three branches: stacked commission, campaign rate, or plain. Each one sets the promotion
        // label, stacked row, rate colour and help click from scratch, because a previous bind may
        // have taken a different branch.
        if (hasStackComm) {
            tvCommissionRate?.setTextColor(
                ContextCompat.getColor(itemView.context, R.color.commission_highlight)
            )
            tvPromotionPrice?.visibility = View.GONE
            llStackComm?.visibility = View.VISIBLE
            tvStackCommRate?.typeface = mNumberTypeFace
            // Uses formatDetailStackCommRate, so a raw value of "2" shows as "+2%".
            tvStackCommRate?.text = formatDetailStackCommRate(goodsDetailModel.stackCommInfo?.stackCommissionRate)
            // In the first two branches the tips icon is drawn on the rate text; in the plain
            // branch it is drawn on the promotion label. In all three the click goes on
            // ivCommissionHelp.
            if (!goodsDetailModel.commissionRateTips.isNullOrEmpty()) {
                tvCommissionRate?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.icon_commission_tips_new, 0
                )
                // Opens the commission info dialog and logs a tracking event carrying the goods
                // id.
                ivCommissionHelp?.setOnClickListener {
                    showCommissionInfoDialog()
                    val eventParam = JsonObject().apply {
                        addProperty("productid", goodsDetailModel.goodsId)
                    }
                    CpTracker.logEventWithParams(
                        "active_weixiangke_detail_ratio_detail",
                        eventParam
                    )
                }
            } else {
                ivCommissionHelp?.setOnClickListener(null)
                tvCommissionRate?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, 0, 0
                )
            }
        } else {
            // A campaign rate turns the promotion label into a red badge with a cart icon.
            if (!goodsDetailModel.campaignCommissionRate.isNullOrEmpty()) {
                llStackComm?.visibility = View.GONE
                tvPromotionPrice?.visibility = View.VISIBLE
                tvCommissionRate?.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.commission_highlight)
                )
                tvPromotionPrice?.let { promotionPrice ->
                    promotionPrice.setBackgroundResource(R.drawable.promotion_bg_red)
                    promotionPrice.typeface = mNumberTypeFace
                    promotionPrice.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.shopping_cart_icon_promotion_red, 0, 0, 0
                    )
                    val spannable = SpannableStringBuilder()
                    spannable.append(SpannableStringBuilder(goodsDetailModel.campaignCommissionRate))
                    // Adds spacing from ViewUtils.createSpecifyDistance(2) after the campaign rate
                    // text.
                    spannable.append(ViewUtils.createSpecifyDistance(2))
                    promotionPrice.text = spannable
                    promotionPrice.setTextColor(
                        ContextCompat.getColor(promotionPrice.context, R.color.commission_highlight)
                    )
                }
                if (!goodsDetailModel.commissionRateTips.isNullOrEmpty()) {
                    tvCommissionRate?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, R.drawable.icon_commission_tips_new, 0
                    )
                    ivCommissionHelp?.setOnClickListener {
                        showCommissionInfoDialog()
                        val eventParam = JsonObject().apply {
                            addProperty("productid", goodsDetailModel.goodsId)
                        }
                        CpTracker.logEventWithParams(
                            "active_weixiangke_detail_ratio_detail",
                            eventParam
                        )
                    }
                } else {
                    ivCommissionHelp?.setOnClickListener(null)
                    tvCommissionRate?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                }
            } else {
                // In the plain branch the promotion label shows the fixed commission label text.
                llStackComm?.visibility = View.GONE
                tvPromotionPrice?.visibility = View.VISIBLE

                tvCommissionRate?.setTextColor(
                    ContextCompat.getColor(itemView.context, BaseR.color.commission_rate_text)
                )
                tvCommissionRate?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvPromotionPrice?.let { promotionPrice ->
                    promotionPrice.typeface = null
                    promotionPrice.setTextColor(
                        ContextCompat.getColor(promotionPrice.context, R.color.promotion_price_text)
                    )
                    promotionPrice.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    promotionPrice.setBackgroundResource(0)
                    promotionPrice.text = "佣金"
                }

                if (!goodsDetailModel.commissionRateTips.isNullOrEmpty()) {
                    tvPromotionPrice?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, R.drawable.icon_commission_tips_new, 0
                    )
                    ivCommissionHelp?.setOnClickListener {
                        showCommissionInfoDialog()
                        val eventParam = JsonObject().apply {
                            addProperty("productid", goodsDetailModel.goodsId)
                        }
                        CpTracker.logEventWithParams(
                            "active_weixiangke_detail_ratio_detail",
                            eventParam
                        )
                    }
                } else {
                    ivCommissionHelp?.setOnClickListener(null)
                    tvPromotionPrice?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }

        val tvuserGradeGvGrade = itemView.findViewById<TextView?>(R.id.tv_userGradeGvGrade)
        tvuserGradeGvGrade?.typeface = mNumberTypeFace
        // Falls back to "-" when there is no grade info or no grade value.
        tvuserGradeGvGrade?.text = goodsDetailModel.userGradeInfoVo?.userGradeGv ?: "-"

        val tvUserGradeDescrib =
            itemView.findViewById<TextView?>(R.id.tv_userGradeCommissionDesc)
        tvUserGradeDescrib?.typeface = mNumberTypeFace
        // The grade description is shown only when it is non-empty; otherwise it is hidden.
        if (isHighestLevel()) {
            if (goodsDetailModel.userGradeInfoVo?.userGradeCommissionDesc?.isNotEmpty() == true) {
                tvUserGradeDescrib?.text =
                    goodsDetailModel.userGradeInfoVo.userGradeCommissionDesc
                tvUserGradeDescrib?.visibility = View.VISIBLE
            } else {
                tvUserGradeDescrib?.visibility = View.GONE
            }
        } else {
            tvUserGradeDescrib?.visibility = View.GONE
        }

        /**补贴比例*/
        val llAllowanceAmountArea =
            itemView.findViewById<ViewGroup?>(R.id.cl_extAllowanceAmount_area)
        llAllowanceAmountArea?.let {
            // The allowance area is shown only when the combined label is non-empty.
            if (!goodsDetailModel.commissionAndAllowanceLabel.isNullOrEmpty()) {
                llAllowanceAmountArea.visibility = View.VISIBLE
                val tvCommissionRate = llAllowanceAmountArea.findViewById<TextView?>(R.id.tv_commission_allowance)
                tvCommissionRate?.let {
                    it.typeface = mNumberTypeFace
                    // A label "A" with quota "B" becomes "A | B", with " | B" in the quota colour.
                    // If the result is empty the text view is hidden.
                    it.text = getCommissionAndAllowanceText(goodsDetailModel.commissionAndAllowanceLabel, goodsDetailModel.allowanceQuotaText)
                    it.visibility = if (it.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                val ivHelpIcon = llAllowanceAmountArea.findViewById<ImageView?>(R.id.iv_allowance_help)
                ivHelpIcon?.let {
                    // Null or unparsable amounts count as 0, which picks the low icon; "1.5" picks
                    // the high icon.
                    var extAllowanceAmount = 0f
                    if (goodsDetailModel.extAllowanceAmount != null) {
                        extAllowanceAmount = goodsDetailModel.extAllowanceAmount.toFloatOrNull() ?: 0f
                    }
                    val imageRes = if (extAllowanceAmount > 0) {
                        R.drawable.icon_high_allowance
                    } else {
                        R.drawable.icon_low_allowance
                    }
                    ivHelpIcon.setImageResource(imageRes)
                }
            } else {
                llAllowanceAmountArea.visibility = View.GONE
            }
        }
    }

    private fun initCommissionComparisonInfo(goodsDetailModel: GoodsDetailModel) {
        // Nothing is done if the layout has no comparison area.
        val clComparisonArea = itemView.findViewById<View?>(R.id.base_cl_comparison_area) ?: return
        val commissionComparisonInfo = goodsDetailModel.commissionComparisonInfo
        // The banner is hidden when the comparison info is missing or its description is empty.
        if (commissionComparisonInfo?.commissionComparisonDesc.isNullOrEmpty() || commissionComparisonInfo == null) {
            clComparisonArea.visibility = View.GONE
            return
        }
        clComparisonArea.visibility = View.VISIBLE

        // An exposure event with the comparison type is logged on every bind that shows the
        // banner.
        val eventParam = JsonObject().apply {
            addProperty("comparison", commissionComparisonInfo.commissionComparisonType)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_commission_history_comparison_expose",
            eventParam
        )

        // Type "1" picks the riser background, button and text colour; any other type picks the
        // falling set.
        val (backgroundRes, btnBackgroundRes, btnTextColorRes) =
            if (commissionComparisonInfo.commissionComparisonType == "1") {
                Triple(R.drawable.base_bg_commission_riser, R.drawable.bg_toast_red, BaseR.color.comparison_button_text)
            } else {
                Triple(R.drawable.base_bg_commission_falling, R.drawable.bg_save_height_gradient, R.color.comparison_rise)
            }

        clComparisonArea.setBackgroundResource(backgroundRes)

        val tvCommissionComparisonDesc = clComparisonArea.findViewById<TextView>(R.id.tv_commission_comparison_desc)
        // Placeholder colour: "1" and "2" each have their own colour; any other type uses the
        // allowance quota colour.
        val placeColor = when(commissionComparisonInfo.commissionComparisonType) {
            "1" -> R.color.comparison_rise
            "2" -> BaseR.color.comparison_placeholder
            else -> BaseR.color.allowance_quota_text
        }
        // ViewUtils.getFormatColorText is given the description, its placeholders and the resolved
        // placeholder colour.
        tvCommissionComparisonDesc.text = ViewUtils.getFormatColorText(
            commissionComparisonInfo.commissionComparisonDesc,
            commissionComparisonInfo.commissionComparisonPlaceholders,
            ContextCompat.getColor(tvCommissionComparisonDesc.context, placeColor)
        )
        val textColorRes = if (commissionComparisonInfo.commissionComparisonType == "1") R.color.comparison_rise else R.color.comparison_desc_text

        tvCommissionComparisonDesc.setTextColor(ContextCompat.getColor(tvCommissionComparisonDesc.context, textColorRes))

        val bttMarketGoods = clComparisonArea.findViewById<TextView>(R.id.btt_market_goods)
        bttMarketGoods.setBackgroundResource(btnBackgroundRes)
        bttMarketGoods.setTextColor(ContextCompat.getColor(bttMarketGoods.context, btnTextColorRes))
        // The handler reads the stored fields when clicked, so it shares using the model and jump
        // entity from the most recent bind.
        bttMarketGoods.setOnClickListener {
            GoodsHelper.doShare(bttMarketGoods.context,
                jumpEntity,
                this@GoodsDetailCommissionHolder.goodsDetailModel,
                commissionComparisonInfo.commissionComparisonType)
        }
    }



    /**
     * Shows or hides the whole commission layout; does nothing if that view is missing.
     */
    fun setVisible(visible: Boolean) {
        itemView.findViewById<View?>(R.id.ll_commission_layout)?.let { commissionLayout ->
            commissionLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun isHighestLevel(): Boolean {
        // Reads the stored field, so it returns false before bind and is true only when the grade
        // commission description is non-empty.
        val userGradeDescrib = goodsDetailModel?.userGradeInfoVo?.userGradeCommissionDesc
        return !(userGradeDescrib == null || userGradeDescrib.isEmpty())
    }

    private fun showCommissionInfoDialog() {
        // The dialog gets the stored model; its callback is empty.
        CommissionInfoDialog(
            mContext,
            goodsDetailModel
        ) {

        }.show()
    }

    /**
     * Each part is optional; with both null or empty the builder comes back empty.
     */
    private fun getCommissionAndAllowanceText(
        commissionAndAllowanceLabel: String?,
        allowanceQuotaText: String?
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        if (!commissionAndAllowanceLabel.isNullOrEmpty()) {
            val commissionAndAllowance = SpannableString(commissionAndAllowanceLabel)
            spannableStringBuilder.append(commissionAndAllowance)
        }
        if (!allowanceQuotaText.isNullOrEmpty()) {
            // The separator is part of the coloured span, so it takes the quota colour as well.
            val spaceText = " | $allowanceQuotaText"
            val spannable = SpannableString(spaceText)
            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, BaseR.color.allowance_quota_text))
            spannable.setSpan(foregroundColorSpan, 0, spaceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(spannable)
       }
        return spannableStringBuilder
    }


    /**
     * 判断是否显示限时高佣信息
     */
    private fun isShowLimitHighCommission(goodsDetailModel: GoodsDetailModel): Boolean {
        val limitHighCommission = goodsDetailModel.timeLimitHighCommission
        // A missing object or flag 0 means there is no limited-time commission.
        if (limitHighCommission == null || limitHighCommission.flag == 0) {
            return false
        }
        val limitHighCommissionEndTime = goodsDetailModel.schemeEstiEndTime
        // A non-positive end time is treated as absent.
        if (limitHighCommissionEndTime <= 0) {
            return false
        }
        // Shows the row only while the end time is still after the current SignedParams elapsed
        // time; the countdown uses the same clock.
        return limitHighCommissionEndTime - SignedParams.getElapsedMillis() > 0
    }

    fun stopCount() {
        // Lets the owner halt the countdown. Before the first bind the field is null and the call
        // does nothing.
        mCommissionCountDownView?.stop()
    }

}
