/*
 * Binds one goods item into its row: it sets the row's click listener and position tag, adjusts
 * the gap margin, loads the product image and, when one is present, the brand logo, and shows the
 * price description and price text. BrandLogoLoadCallback shows or hides the brand logo's
 * container according to how the load ends. A tag on that container marks which callback is
 * current, so results from a recycled row's earlier load are ignored.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.UiUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import app.image.ImageSuccessListener
import app.image.ImageLoadListener
import image.ImageLoader

/**
 * 商品组
 */
class GoodsGroupViewHolder(parent: ViewGroup, inflater: LayoutInflater)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.mix_stream_goods_group_item_layout, parent, false)) {

    init {
        // Runs once per holder because the outer margin does not depend on the item; the gap that
        // depends on position is set in bind.
        UiUtils.setViewMarginEndAndStart(itemView, MixStreamGoodsGroupHolder.getOuterMargin(), Int.MAX_VALUE)
    }

    fun bind(
        data: GoodsListQueryEntity.GoodsListItemVo, position: Int, isLast: Boolean,
        listener: View.OnClickListener?
    ) {
        // The position tag goes on both the row and the logo, so a listener shared by all rows can
        // read which position was clicked.
        itemView.setTag(R.id.tag_position, position)
        itemView.setOnClickListener(listener)
        // Int.MAX_VALUE 表示该方向的边距保持不变
        UiUtils.setViewMargins(itemView, Int.MAX_VALUE,
            if (isLast) 0 else MixStreamGoodsGroupHolder.getItemGap(),
            Int.MAX_VALUE,
            Int.MAX_VALUE)

        val logo = itemView.findViewById<SimpleDraweeView>(R.id.logo)
        val tipTxt = itemView.findViewById<TextView>(R.id.tip_txt)
        val priceTxt = itemView.findViewById<TextView>(R.id.price_textView)
        val brandLogoLayout = itemView.findViewById<ViewGroup>(R.id.brand_logo_layout)
        val brandLogo = itemView.findViewById<VipImageView>(R.id.brand_logo)
        if (!data.brandLogoFull.isNullOrEmpty()) {
            val brandLogoCallback = BrandLogoLoadCallback(brandLogoLayout)
            // Storing the new callback replaces any earlier one, so a slower load started for a
            // previous item no longer matches the tag and is ignored.
            brandLogoLayout.setTag(R.id.brand_logo, brandLogoCallback)
            ImageLoader.load(data.brandLogoFull)
                .defaultOptions()
                .listener(brandLogoCallback)
                .build()
                .into(brandLogo)
        } else {
            // Clearing the tag makes any pending callback ignore its result, so the container
            // stays hidden.
            brandLogoLayout.setTag(R.id.brand_logo, null)
            brandLogoLayout.setVisibility(View.GONE)
        }

        logo.setOnClickListener(listener)
        logo.setTag(R.id.tag_position, position)
        ImageLoader.load(data.smallImage)
        .resizeOptions()
        .resizeTo(logo)
        .buildRequest()
        .into(logo)
        if (data.priceDescText.isNullOrEmpty()) {
            tipTxt.setVisibility(View.GONE)
        } else {
            tipTxt.setText(data.priceDescText)
            tipTxt.setVisibility(View.VISIBLE)
        }
        priceTxt.text = ViewUtils.getShareBtnText(data, 2, false)
    }

    class BrandLogoLoadCallback(
        private val group: ViewGroup
    ) : ImageSuccessListener() {

        override fun onSuccess(result: ImageLoadListener.ImageResult?) {
            // Identity check: only the callback currently tagged on the container may change its
            // visibility.
            if (group.getTag(R.id.brand_logo) !== this) return
            group.setVisibility(View.VISIBLE)
        }

        override fun onFailure() {
            if (group.getTag(R.id.brand_logo) !== this) return
            group.setVisibility(View.GONE)
        }
    }
}
