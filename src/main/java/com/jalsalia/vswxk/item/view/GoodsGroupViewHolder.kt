/*
 * Binds one goods item into a fixed-width cell showing a brand logo, product image, price and
 * share button. The width is set once when the holder is created. Each bind sets a margin that
 * depends on whether the item is last, tags the row and image with the position, and shares one
 * click listener across the row, image and button. The brand logo wrapper's visibility is driven
 * by the image load result through BrandLogoCallback.
 */
package com.jalsalia.vswxk.item.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsGroupHolder
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * 商品分组视图
 */
class GoodsGroupViewHolder(parent: ViewGroup, inflater: LayoutInflater) : RecyclerView.ViewHolder(inflater.inflate(ResourceIds3.item_goods_group, parent, false)) {
    /**
     * Width is fixed to MixStreamGoodsGroupHolder.item_width at creation and is not reapplied on
     * later binds; Int.MAX_VALUE is passed as the second size argument.
     */
    init {
        AndroidUtils.setViewSize(
            itemView,
            MixStreamGoodsGroupHolder.item_width,
            Int.MAX_VALUE
        )
    }

    fun bind(data: GoodsListItemVo, pos: Int, isLast: Boolean, clickListener: View.OnClickListener?) {
        itemView.setTag(ResourceIds2.position_tag, pos)
        itemView.setOnClickListener(clickListener)
        // Only the second margin argument changes: it is 0 for the last item and
        // item_margin_left_9 otherwise, so in a 5-item list only position 4 gets 0.
        AndroidUtils.setViewMargins(
            itemView,
            Int.MAX_VALUE, if (isLast) 0 else MixStreamGoodsGroupHolder.item_margin_left_9, Int.MAX_VALUE, Int.MAX_VALUE
        )
        val image = itemView.findViewById<SimpleDraweeView>(ResourceIds2.mSDVImage)
        val textPrice = itemView.findViewById<TextView>(ResourceIds2.mTVPrice)
        val textBtn = itemView.findViewById<TextView>(ResourceIds2.mTVbtn)
        val mBrandLogoWrapper = itemView.findViewById<ViewGroup>(ResourceIds2.mBrandLogoWrapper)
        val mBandLogoImageView = itemView.findViewById<VipImageView>(ResourceIds2.mBandLogoImageView)

        // An empty logo hides the wrapper at once. Otherwise visibility is left to the load
        // callback, so the wrapper keeps its previous state until that callback fires.
        if (data.brandLogoFull == null || data.brandLogoFull.length == 0) {
            mBrandLogoWrapper.visibility = View.GONE
        } else {
            FrescoHelper.urlRequest(data.brandLogoFull).listenerOptions()
                .setListener(BrandLogoCallback(mBrandLogoWrapper))
                .applyListener()
                .into(mBandLogoImageView)
        }
        image.setOnClickListener(clickListener)
        image.setTag(ResourceIds2.position_tag, pos)
        //商品图片
        FrescoHelper.urlRequest(data.smallImage)
            .resizeOptions()
            .fitView(image)
            .applyResize()
            .into(image)
        //商品价格
        if (data.priceDescText == null || data.priceDescText.length == 0) {
            textPrice.visibility = View.GONE //如果价格描述为空，则隐藏
        } else {
            // Shows the raw priceDescText, whereas the one-row-two holder formats the price
            // through ViewUtils.
            textPrice.text = data.priceDescText
            textPrice.visibility = View.VISIBLE
        }
        //分享按钮
        textBtn.text = ViewUtils.getShareBtnText(data,2,false)
        textBtn.tag = data
        textBtn.setOnClickListener(clickListener)
    }

    /**
     * Holds the logo wrapper: a successful load shows it and a failed load hides it.
     */
    class BrandLogoCallback(private val group: ViewGroup) : ImageSuccessListener() {
        override fun onSuccess(result: ImageLoadListener.ImageResult?) {
            group.visibility = View.VISIBLE
        }

        override fun onFailure() {
            group.visibility = View.GONE
        }
    }
}
