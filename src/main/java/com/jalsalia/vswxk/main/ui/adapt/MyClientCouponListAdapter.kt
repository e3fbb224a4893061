/*
 * RecyclerView adapter that shows coupons with a logo, an optional exclusive label, an expiry
 * countdown, a name, a styled price and a hint, and tracks which coupons are picked for sharing.
 * Selection lives in two places: each item's isDefaultSelected flag ("1" or "0") and
 * shareCouponList. setData and allSelected rebuild the list from the flags. A tap flips one flag,
 * toggles that coupon in the list by activeId, and passes the list to updateListener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import appres.Layouts
import appres.ViewIds
import baseres.Colors
import app.image.FrescoHelper

import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * 微享客 - 我的客户： 选择优惠券列表页 - 优惠券列表
 */
class MyClientCouponListAdapter(val mContext: Context)
    : RecyclerView.Adapter<MyClientCouponListAdapter.CouponItemHolder>() {

    /**
     * Backing list, refilled in place by setData; callers read it through data.
     */
    private var mDataList: MutableList<ListWxkCouponRspModel.ListItemWxkCouponModel> = mutableListOf()

    var updateListener: CouponCountListener? = null
    /**
     * Currently picked coupons; updateListener receives this same mutable instance, so changes
     * made by either side are shared.
     */
    val shareCouponList = mutableListOf<ListWxkCouponRspModel.ListItemWxkCouponModel>()

    val data: List<ListWxkCouponRspModel.ListItemWxkCouponModel>
        get() = mDataList

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Replaces the shown items, and refills shareCouponList with every item whose
     * isDefaultSelected is "1".
     */
    fun setData(dataList: List<ListWxkCouponRspModel.ListItemWxkCouponModel>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
        // Selection is rebuilt from the incoming flags, so picks from the previous data set are
        // dropped.
        shareCouponList.clear()
        dataList.forEach {
            if (TextUtils.equals("1", it.isDefaultSelected)) {
                shareCouponList.add(it)
            }
        }
    }

    override fun onBindViewHolder(holder: CouponItemHolder, position: Int) {
        // A position outside the list binds nothing, leaving whatever the recycled holder showed
        // before.
        val item = mDataList.getOrNull(position) ?: return
        FrescoHelper.urlRequest(item.logoPicUrl)
            .prepare()
            .resize(66, 66)
            .apply()
            .into(holder.logoView)
        if (!TextUtils.isEmpty(item.exclusiveLogo)) {
            holder.exclusiveLogoView.text = item.exclusiveLogo
            holder.exclusiveLogoView.visibility = View.VISIBLE
        } else {
            holder.exclusiveLogoView.visibility = View.GONE
        }
        // An empty result means no expiry, already expired, or five or more days left, and the
        // countdown view is hidden.
        val countdownText = calculateCountdown(item.expireTime)
        if (countdownText.isNotEmpty()) {
            holder.countdownView.text = countdownText
            holder.countdownView.visibility = View.VISIBLE
        } else {
            holder.countdownView.visibility = View.GONE
        }
        holder.nameView.text = item.name
        val priceSpannableStringBuilder =
            when (item.showType) {
                // 免邮券、包邮券
                3, 4 -> createFreeShippingText()
                else -> createPriceText(item.amount, item.useCondition)
            }
        holder.priceView.text = priceSpannableStringBuilder
        if (item.isUspCoupon == 1) {
            holder.hintView.text = "仅指定客户可以领取使用"
        } else {
            holder.hintView.text = "15天后结束分享"
        }
        // The view's selected state is always reset from the item flag, because recycled holders
        // keep state from earlier rows.
        holder.selectView.isSelected = TextUtils.equals("1", item.isDefaultSelected)
        // The flag is written back to the item before notifyItemChanged, so the rebind shows the
        // new state.
        holder.itemView.setOnClickListener {
            holder.selectView.isSelected = !holder.selectView.isSelected
            item.isDefaultSelected = if (holder.selectView.isSelected) "1" else "0"
            notifyItemChanged(position)
            // Toggling goes by list membership, not by the new flag: a coupon not yet in
            // shareCouponList is added, and one already in it is removed.
            refreshSelectListSelect(item)
            updateListener?.refreshCount(shareCouponList)
            EventTracker.logActivity("active_weixiangke_my_client_choose_coupon_click")
        }
    }

    /**
     * 计算倒计时
     */
    private fun calculateCountdown(expiryTimestamp: Long): Spanned {
        // A non-positive timestamp is treated as "no expiry" and shows nothing.
        if (expiryTimestamp <= 0) {
            return SpannableString("")
        }
        val timeDiff = expiryTimestamp - System.currentTimeMillis()
        if (timeDiff <= 0) {
            return SpannableString("")
        }
        // Integer division truncates: with 3 days 5 h 30 min left (279000 s), totalHours is 77 and
        // totalDays is 3, giving "3天5小时后结束分享" with no highlight; under one minute left gives
        // "0小时0分".
        val totalSeconds = timeDiff / 1000
        val totalMinutes = totalSeconds / 60
        val totalHours = totalMinutes / 60
        val totalDays = totalHours / 24
        // Branch order matters: 1 day 2 h falls past the 2..4 range into the highlighted day form
        // "1天2小时", while 2 h 15 min gives the highlighted "2小时15分".
        if (totalDays >= 5) {
            return SpannableString("")
        } else if (totalDays in 2..4) {
            val countdownText = "${totalDays}天${totalHours % 24}小时后结束分享"
            return SpannableString(countdownText)
        } else if (totalDays >= 1) {
            // 显示：xx天xx小时(红色字体)后结束分享
            val highlightText = "${totalDays}天${totalHours % 24}小时"
            val countdownText = "$highlightText 后结束分享"
            return StringUtils.highlightList(
                countdownText,
                mutableListOf(highlightText),
                "#FF3B58"
            )
        } else {
            // 显示时分(红色字体)后结束分享
            val hours = totalHours % 24
            val minutes = totalMinutes % 60
            val highlightText = "${hours}小时${minutes}分"
            val countdownText = "$highlightText 后结束分享"
            return StringUtils.highlightList(
                countdownText,
                mutableListOf(highlightText),
                "#FF3B58"
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponItemHolder {
        val itemView = LayoutInflater
            .from(mContext)
            .inflate(Layouts.myClientCouponItem, parent, false)
        return CouponItemHolder(itemView)
    }

    /**
     * 创建包邮券/免邮券文案
     */
    private fun createFreeShippingText(): SpannableStringBuilder {
        // The color comes from the application context, not from mContext.
        val colorSecondary =
            ContextCompat.getColor(
                BaseApplication.getAppContext(),
                Colors.couponPriceText
            )
        val spannableStringBuilder = SpannableStringBuilder()
        val priceSpannableString = SpannableString("免邮券")
        val textSize = 20
        // A new span object is made for each setSpan, because setting an existing span again only
        // moves its range.
        var span: Any = AbsoluteSizeSpan(textSize, true)
        // AbsoluteSizeSpan with dip = true, so 20 is in dp; size, color and bold all cover the
        // whole "免邮券" text.
        priceSpannableString.setSpan(span, 0, priceSpannableString.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = ForegroundColorSpan(colorSecondary)
        priceSpannableString.setSpan(span, 0, priceSpannableString.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = StyleSpan(Typeface.BOLD)
        priceSpannableString.setSpan(span, 0, priceSpannableString.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(priceSpannableString)
        return spannableStringBuilder
    }

    /**
     * Builds the price as "¥" at 17dp, a 2-unit gap, the amount at 24dp, then useCondition at 13dp
     * with no separator, all in the coupon price color and bold. For example, amount "10" shows as
     * ¥, gap, 10, then the condition text.
     */
    private fun createPriceText(originValue: String, useCondition: String): SpannableStringBuilder {
        val colorSecondary = ContextCompat.getColor(
            BaseApplication.getAppContext(),
            Colors.couponPriceText
        )
        val spannableStringBuilder = SpannableStringBuilder()
        val priceSpannableString = SpannableString("¥")
        var textSize = 17
        var span: Any = AbsoluteSizeSpan(textSize, true)
        // The range 0..1 covers only the currency sign.
        priceSpannableString.setSpan(span, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = ForegroundColorSpan(colorSecondary)
        priceSpannableString.setSpan(span, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = StyleSpan(Typeface.BOLD)
        priceSpannableString.setSpan(span, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(priceSpannableString)
        spannableStringBuilder.append(ViewUtils.createSpecifyDistance(2))

        val valueSpannableString = SpannableString(originValue)
        textSize = 24
        span = AbsoluteSizeSpan(textSize, true)
        valueSpannableString.setSpan(span, 0, originValue.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = ForegroundColorSpan(colorSecondary)
        valueSpannableString.setSpan(span, 0, originValue.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = StyleSpan(Typeface.BOLD)
        valueSpannableString.setSpan(span, 0, originValue.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(valueSpannableString)

        val conditionSpannableString = SpannableString(useCondition)
        textSize = 13
        span = AbsoluteSizeSpan(textSize, true)
        conditionSpannableString.setSpan(span, 0, useCondition.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = ForegroundColorSpan(colorSecondary)
        conditionSpannableString.setSpan(span, 0, useCondition.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = StyleSpan(Typeface.BOLD)
        conditionSpannableString.setSpan(span, 0, useCondition.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(conditionSpannableString)
        return spannableStringBuilder
    }

    /**
     * Sets every item's flag and rebinds all rows. shareCouponList then becomes either a copy of
     * all items or empty. updateListener is not called here, so the caller must refresh any count
     * itself.
     */
    fun allSelected(isSelect: Boolean) {
        // With no data, the method returns early and shareCouponList is left as it was.
        if (CollectionUtils.isEmpty(mDataList)) return
        mDataList.forEach {
            it.isDefaultSelected = if (isSelect) "1" else "0"
        }
        notifyItemRangeChanged(0, mDataList.size)
        if (isSelect) {
            shareCouponList.clear()
            shareCouponList.addAll(mDataList)
        } else {
            shareCouponList.clear()
        }
    }

    /**
     * 刷新选中的数据
     */
    private fun refreshSelectListSelect(coupon: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        // Coupons are matched by activeId, so two items with the same activeId count as one
        // selection.
        val removeIndex = shareCouponList.indexOfFirst {
            TextUtils.equals(coupon.activeId, it.activeId)
        }
        if (removeIndex != -1) {
            shareCouponList.removeAt(removeIndex)
        } else {
            shareCouponList.add(coupon)
        }
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding does not search
     * the layout again.
     */
    class CouponItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectView: View = itemView.findViewById(ViewIds.selectViewId)
        val logoView: VipImageView = itemView.findViewById(ViewIds.logoViewId)
        val exclusiveLogoView: TextView = itemView.findViewById(ViewIds.exclusiveLogoViewId)
        val countdownView: TextView = itemView.findViewById(ViewIds.countdownViewId)
        val priceView: TextView = itemView.findViewById(ViewIds.priceViewId)
        val nameView: TextView = itemView.findViewById(ViewIds.nameViewId)
        val hintView: TextView = itemView.findViewById(ViewIds.hintViewId)
    }

    /**
     * Called after each tap with the live selection list.
     */
    interface CouponCountListener {
        fun refreshCount(tempSelect: MutableList<ListWxkCouponRspModel.ListItemWxkCouponModel>)
    }
}
