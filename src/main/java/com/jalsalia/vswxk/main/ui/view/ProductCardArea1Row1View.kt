/*
 * Shows the body of a one-cell product card, picking a layout from the good's card style. A
 * price-cut style shows main and sub text; a stock-up style shows the goods name and main text.
 * Both layouts are inflated lazily, at most once each, and reused. Each init removes all children
 * before adding its own, so one layout at most is attached. Any other style leaves the current
 * content as it was.
 */
package com.jalsalia.vswxk.main.ui.view

import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class ProductCardArea1Row1View @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated without attaching (attachToRoot false) so the init methods decide when each layout
     * is added; the same instances are reused on every rebind.
     */
    private val mCardPriceView by lazy { LayoutInflater.from(context).inflate(ResourceIds3.cardPriceLayout, this@ProductCardArea1Row1View, false) }
    private val mCardOtherView by lazy { LayoutInflater.from(context).inflate(ResourceIds3.cardOtherLayout, this@ProductCardArea1Row1View, false) }

    /**
     * 一运营位一个格子的
     * 降价商品
     */
    private fun initCutPriceView(good: GoodsListQueryEntity.GoodsListItemVo) {
        // Needed before addView: re-adding a child that still has this parent would throw
        // IllegalStateException when the same style is bound twice.
        removeAllViews()
        addView(mCardPriceView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val yuanPriceTxt = mCardPriceView.findViewById<TextView>(ResourceIds2.cardMainText)
        val vipPriceTxt = mCardPriceView.findViewById<TextView>(ResourceIds2.cardSubText)
        // Main text is set raw here and replaced below by the formatted version whenever it is
        // non-empty.
        yuanPriceTxt.text = good.cardMainText
        vipPriceTxt.text = good.cardSubText

        // Visibility is set in both branches because the reused view may still be GONE from an
        // earlier bind.
        if (good.cardMainText.isNullOrEmpty()) {
            yuanPriceTxt.visibility = View.GONE
        } else {
            // ViewUtils.getFormatColorText is given the main text, its placeholder and the
            // highlight color to build the styled text.
            yuanPriceTxt.text = ViewUtils.getFormatColorText(good.cardMainText, good.cardMainTextPlaceHolder, ContextCompat.getColor(context, ColorRes.cardHighlightText))
            yuanPriceTxt.visibility = View.VISIBLE
        }
    }

    /**
     * 一运营位一个格子的
     * 上新
     */
    private fun initReStockView(good: GoodsListQueryEntity.GoodsListItemVo) {
        removeAllViews()
        addView(mCardOtherView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val timeTxt = mCardOtherView.findViewById<TextView>(ResourceIds2.cardMainText)
        val goodsName = mCardOtherView.findViewById<TextView>(ResourceIds2.goodsName)

        // The name is always set; only the main-text line is hidden when the main text is null or
        // empty.
        goodsName.text = good.name
        if (good.cardMainText.isNullOrEmpty()) {
            timeTxt.visibility = View.GONE
        } else {
            timeTxt.text = ViewUtils.getFormatColorText(good.cardMainText, good.cardMainTextPlaceHolder, ContextCompat.getColor(context, ColorRes.cardHighlightText))
            timeTxt.visibility = View.VISIBLE
        }
    }

    fun initCardStyleView(good: GoodsListQueryEntity.GoodsListItemVo) {
        when (good._cardStyle) {
            CardStyle.PRICE_CUT_GOODS -> initCutPriceView(good)
            CardStyle.STOCK_UP_GOODS -> initReStockView(good)
            else -> {

            }
        }
    }
}
