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

/**
 * Card area of the two-per-row goods cell: the price-cut layout or the restock layout, picked by
 * the item's card style, as ProductCardArea1Row1View does for the one-per-row cell. The narrow
 * cell shows the card texts only (the goods name is shown by the cell itself).
 */
class ProductCardArea1Row2View @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val mCardPriceView by lazy { LayoutInflater.from(context).inflate(ResourceIds3.cardPriceLayout, this@ProductCardArea1Row2View, false) }
    private val mCardOtherView by lazy { LayoutInflater.from(context).inflate(ResourceIds3.cardOtherLayout, this@ProductCardArea1Row2View, false) }

    private fun showCard(card: View, good: GoodsListQueryEntity.GoodsListItemVo) {
        removeAllViews()
        addView(card, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val mainText = card.findViewById<TextView>(ResourceIds2.cardMainText)
        if (good.cardMainText.isNullOrEmpty()) {
            mainText.visibility = View.GONE
        } else {
            mainText.text = ViewUtils.getFormatColorText(good.cardMainText, good.cardMainTextPlaceHolder, ContextCompat.getColor(context, ColorRes.cardHighlightText))
            mainText.visibility = View.VISIBLE
        }
    }

    fun initCardStyleView(good: GoodsListQueryEntity.GoodsListItemVo) {
        // Any other style leaves the current children untouched.
        when (good._cardStyle) {
            CardStyle.PRICE_CUT_GOODS -> {
                showCard(mCardPriceView, good)
                mCardPriceView.findViewById<TextView>(ResourceIds2.cardSubText).text = good.cardSubText
            }
            CardStyle.STOCK_UP_GOODS -> {
                showCard(mCardOtherView, good)
                mCardOtherView.findViewById<View>(ResourceIds2.goodsName)?.visibility = View.GONE
            }
            else -> {
            }
        }
    }
}
