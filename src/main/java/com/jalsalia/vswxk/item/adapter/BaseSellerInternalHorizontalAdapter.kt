/*
 * Renders a goods item in a horizontal layout by implementing GoodsListItemRenderer. The caller
 * first builds the main and sub views with the two create methods, then calls the bind methods to
 * fill supplied TextViews with price, share-button text and a sold-count tip. The title bind is
 * empty, so any title view keeps whatever the layout or an earlier bind left in it. The sizing
 * methods return fixed values: a 103 by 103 Size, a span count derived from 4dp, and Int.MAX_VALUE
 * as the measured height.
 */
package com.jalsalia.vswxk.item.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds3
import app.res3.DimenRes
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.TargetSoldNumTip
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import renderer.GoodsListItemRenderer

/**
 * 商品横着样式展示Adapter
 */
class BaseSellerInternalHorizontalAdapter(private val context: Context) : GoodsListItemRenderer {
    /**
     * Built once from the constructor context and shared by both create methods.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun createMainView(parent: ViewGroup): View {
        // attachToRoot is false, so the view takes the parent's layout params but the caller must
        // add it to a parent itself.
        val view = inflater.inflate(ResourceIds3.item_mix_stream_cloth_list_style_horizontal, parent, false)
        return view
    }

    override fun createSubView(parent: ViewGroup): View {
        val view = inflater.inflate(ResourceIds3.item_mix_stream_revenue_cloth_list_style_horizontal_item, parent, false)
        return view
    }

    override fun getTextSize(): Size{
        return Size(103, 103)
    }

    override fun getSpanCount(): Int {
        // Returns 4dp converted to pixels, so the number depends on screen density rather than
        // being a fixed count.
        return ScreenUtils.dpToPx(4.0f)
    }

    /**
     * The size argument is ignored; every call returns Int.MAX_VALUE.
     */
    override fun measureHeight(size: Int): Int = Int.MAX_VALUE

    override fun bindTitle(tv: TextView?, good: GoodsListItemVo) {

    }
    override fun bindPrice(tv: TextView, good: GoodsListItemVo) {
        // Price colour comes from DimenRes.price_color, resolved through ContextCompat as a
        // colour.
        tv.text = ViewUtils.getVipPriceTextStyle3(good, ContextCompat.getColor(context, DimenRes.price_color))
    }

    override fun bindBrand(tv: TextView, good: GoodsListItemVo) {
        // Style argument 1 here, against 5 in the vertical renderer.
        tv.text = ViewUtils.getShareBtnText(good,1)
    }

    override fun bindSoldNumTip(tv: TextView, tips: TargetSoldNumTip?) {
        // A null tip clears the text as well as hiding it, so a reused view never keeps the
        // previous item's tip.
        if (tips == null) {
            tv.text = ""
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            //绑定文案
            val icon: Drawable = ContextCompat.getDrawable(context, ResourceIds.ic_fire)!!
            val spannableString = SpannableStringBuilder()
            // Prefix is a 10 by 10 icon followed by a 2-unit gap, ahead of any text.
            spannableString.append(ViewUtils.createImageSpan(icon, 10, 10))
            spannableString.append(ViewUtils.createSpecifyDistance(2))

            // Each of the three segments gets its own colour span over its full length: the
            // description and suffix use sold_num_tip_color, and the number uses highlight_color.
            val soldNumDescStr = SpannableStringBuilder(tips.soldNumDesc)
            soldNumDescStr.setSpan(
                ForegroundColorSpan(
                    context.resources.getColor(ColorRes.sold_num_tip_color)
                ), 0, tips.soldNumDesc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val soldNumStr = SpannableStringBuilder(tips.soldNum)
            soldNumStr.setSpan(
                ForegroundColorSpan(
                    context.resources.getColor(DimenRes.highlight_color)
                ), 0, tips.soldNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val soldNumSuffixStr = SpannableStringBuilder(tips.soldNumSuffix)
            soldNumSuffixStr.setSpan(
                ForegroundColorSpan(
                    context.resources.getColor(ColorRes.sold_num_tip_color)
                ), 0, tips.soldNumSuffix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // With desc "Sold ", number "120" and suffix "+", the result is icon, gap, then "Sold
            // 120+", with only "120" in the highlight colour.
            spannableString.append(soldNumDescStr)
                .append(soldNumStr)
                .append(soldNumSuffixStr)
            tv.text = spannableString
            tv.visibility = View.VISIBLE
        }
    }
}
