/*
 * Fills an inflated price layout from a GoodsDetailModel: a sized sale-price span, a
 * struck-through market price, and several text labels that show only when their model field is
 * non-empty. setData does all the binding, so it should run after construction and again for each
 * new model. The price-reduction label routes taps to onPriceReductionViewClickListener. Showing
 * the product price tag also logs an exposure event with the ad code and goods id.
 */
package com.jalsalia.vswxk.main.ui.view

import app.res2.ResourceIds2
import app.res2.ResourceIds3
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.ui.util.ViewUtils


class GoodsDetailPriceView @JvmOverloads constructor(context : Context , attr : AttributeSet? = null) :
    FlexboxLayout(context, attr) {
    /**
     * Read once per instance and applied to every numeric label in setData; may be null, which
     * leaves the default typeface.
     */
    private val mNumberTypeFace: Typeface? = FontManager.getInstance().getTypeface()
    init {
        LayoutInflater.from(context).inflate(ResourceIds3.activity_goods_detail_price, this)
    }

    /**
     * Receives the model given to setData when the price-reduction label is tapped; left null,
     * taps do nothing.
     */
    var onPriceReductionViewClickListener: ((GoodsDetailModel) -> Unit)?= null
    /**
     * Returns an empty builder for null or empty input; otherwise "¥" at 14dp, then a spacing
     * piece from ViewUtils, then the price. For example, "12.50" renders "12" at 28dp and ".50" at
     * 14dp.
     */
    private fun getVipPriceText(price: String?): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder()
        if (price.isNullOrEmpty()) {
            return spannableStringBuilder
        }
        val priceStr = SpannableString(price)
        // The true flag makes 28 a dip size rather than pixels.
        priceStr.setSpan(AbsoluteSizeSpan(28, true), 0, price.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // Only the first '.' is searched, so a price without one stays entirely at 28dp.
        var index = price.indexOf('.')
        if (index != -1) {
            // This second span covers the decimal point through the end, so that part renders
            // smaller than the whole number.
            priceStr.setSpan(AbsoluteSizeSpan(14, true), index, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // == 处理 ￥ 处理 ==
        val market = SpannableStringBuilder("¥")
        market.setSpan(AbsoluteSizeSpan(14, true),0, market.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        market.append(ViewUtils.createSpecifyDistance(2))
        spannableStringBuilder.append(market).append(priceStr)
        return spannableStringBuilder
    }

    fun setData(model: GoodsDetailModel, adCode: String?) {
        val tvPrice = findViewById<TextView>(ResourceIds2.tv_price)
        val tvCoupon = findViewById<TextView>(ResourceIds2.tv_coupon)
        val tvVipCoupon = findViewById<TextView>(ResourceIds2.tv_vipCoupon)
        val tvVipPrice = findViewById<TextView>(ResourceIds2.tv_vipPrice)
        tvVipPrice?.text = getVipPriceText(model.vipPrice)
        tvVipPrice?.typeface = mNumberTypeFace
        val tvMerchantLabel = findViewById<TextView>(ResourceIds2.tvMerchantLabel)
        tvMerchantLabel?.run {
            typeface = mNumberTypeFace
            if (TextUtils.isEmpty(model.merchantGiftCouponLabel)) {
                visibility = GONE
            } else {
                text = model.merchantGiftCouponLabel
                visibility = View.VISIBLE
            }
        }
        tvPrice?.run {
            // OR adds strike-through while keeping the paint's existing flags.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            typeface = mNumberTypeFace
            // A market price of "99" shows "¥99"; null or empty clears the text and hides the
            // view.
            text = if (TextUtils.isEmpty(model.marketPrice)) "" else "¥"+model.marketPrice
            visibility = if (TextUtils.isEmpty(model.marketPrice)) View.GONE else VISIBLE
        }
        findViewById<TextView>(ResourceIds2.tv_spuText)?.run {
            visibility = if (TextUtils.isEmpty(model.priceTag)) View.GONE else VISIBLE
            text = model.priceTag
        }

        model.pmsCouponDesc.let {
            val tex = findViewById<TextView>(ResourceIds2.tvPmsCouponDesc)
            tex?.run {
                typeface = mNumberTypeFace
                text = model.pmsCouponDesc
                // Visibility checks the text just assigned, so a null or empty description both
                // hide the label.
                visibility = if (TextUtils.isEmpty(text)) View.GONE else VISIBLE
            }
        }
        findViewById<TextView>(ResourceIds2.tvLowPriceTag)?.apply {
            // Null falls through to the elvis branch and an empty string to the else branch; both
            // hide the label.
            model.lowPriceTag?.run {
                if (length>0) {
                    this@apply.text = model.lowPriceTag
                    this@apply.visibility = VISIBLE
                } else {
                    this@apply.visibility = GONE
                }
            } ?: let {
                this@apply.visibility = GONE
            }
        }

        // The safe call makes a missing priceReductionTag count as empty, which hides the label.
        if (TextUtils.isEmpty(model.priceReductionTag?.superPriceDownDesc)) {
            tvCoupon.visibility = View.GONE
        } else {
            //降价标签，促销相关
            tvCoupon.visibility = View.VISIBLE
            tvCoupon.text = model.priceReductionTag?.superPriceDownDesc
            // The listener is read at tap time, so assigning it after setData still takes effect.
            tvCoupon.setOnClickListener {
                onPriceReductionViewClickListener?.invoke(model)
            }
        }
        tvVipCoupon?.run {
            if (TextUtils.isEmpty(model.productPriceTag)) {
                visibility = View.GONE
            } else {
                typeface = mNumberTypeFace
                text = model.productPriceTag
                visibility = View.VISIBLE

                // Logged on every setData call that shows the tag; Gson stores a null adCode as a
                // JSON null.
                val param = JsonObject()
                param.addProperty("ad_code", adCode)
                param.addProperty("product_id", model.goodsId)
                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_tag_expose", param.toString())
            }
        }
    }
}
