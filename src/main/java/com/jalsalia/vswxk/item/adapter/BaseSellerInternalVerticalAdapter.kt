/*
 * Renders a goods item in a vertical layout through the same GoodsListItemRenderer contract as the
 * horizontal renderer. It binds title, price, share-button text and the sold-count tip as plain
 * text without spans or icons. Sizing returns an 86 by 86 Size and a span count from 2dp, and
 * measureHeight passes its input through unchanged.
 */
package com.jalsalia.vswxk.item.adapter

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.TargetSoldNumTip
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import renderer.GoodsListItemRenderer

/**
 * 商品竖着样式展示Adapter
 */
class BaseSellerInternalVerticalAdapter(private val context: Context) : GoodsListItemRenderer {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun createMainView(parent: ViewGroup): View {
        val view = inflater.inflate(ResourceIds3.item_mix_stream_cloth_list_style_vertical, parent, false)
        return view
    }

    override fun createSubView(parent: ViewGroup): View {
        val view = inflater.inflate(ResourceIds3.item_mix_stream_revenue_cloth_list_style_vertical_item, parent, false)
        return view
    }

    override fun getTextSize(): Size{
        return Size(86, 86)
    }

    override fun getSpanCount(): Int {
        return ScreenUtils.dpToPx(2.0f)
    }

    override fun measureHeight(size: Int): Int = size

    override fun bindTitle(tv: TextView?, good: GoodsListItemVo) {
        // A null tv skips the title bind.
        tv?.text = good.name
    }
    override fun bindPrice(tv: TextView, good: GoodsListItemVo) {
        // Uses the overload without a colour argument, unlike the horizontal renderer.
        tv.text = ViewUtils.getVipPriceTextStyle3(good)
    }

    override fun bindBrand(tv: TextView, good: GoodsListItemVo) {
        // Style argument 5, with the boolean flag false.
        tv.text = ViewUtils.getShareBtnText(good,5,false)
    }

    override fun bindSoldNumTip(tv: TextView, tips: TargetSoldNumTip?) {
        if (tips == null) {
            tv.text = ""
            tv.visibility = View.GONE
        } else {
            // Plain concatenation, for example "Sold " + "120" + "+" gives "Sold 120+" in the
            // view's own colour.
            tv.text = tips.soldNumDesc+tips.soldNum+tips.soldNumSuffix
            tv.visibility = View.VISIBLE
        }
    }
}
