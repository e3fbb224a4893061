/*
 * Binds one goods card from a GoodsListItemVo: image, icon label, name, price, sold count and
 * share button, and reports item and share taps to listeners set from outside. The click lambdas
 * call onItemClick and onShareClick, which read the listener fields at tap time, so
 * setItemClickListener and setShareClickListener may be called before or after bind. Views are
 * looked up on every bind, not cached.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.DimenRes
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class GoodsGroupOneRowTwoViewHolder(parent: ViewGroup, inflater: LayoutInflater) : RecyclerView.ViewHolder(
    inflater.inflate(ResourceIds3.goodsGroupOneRowTwoLayout, parent, false)) {
    private var itemClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null
    private var shareClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null

    private fun onItemClick(data: GoodsListQueryEntity.GoodsListItemVo, view: View){
        itemClickListener?.invoke(data)
    }

    private fun onShareClick(data: GoodsListQueryEntity.GoodsListItemVo, view: View){
        shareClickListener?.invoke(data)
    }

    private fun setSoldNumTip(tvPurchasedNum: TextView, tips: GoodsListQueryEntity.TargetSoldNumTip?){
        if (tips == null){
            // Clearing the text as well as hiding the view keeps a recycled card from showing a
            // previous item's count.
            tvPurchasedNum.text = ""
            tvPurchasedNum.visibility = View.GONE
        } else{
            // Joins the three parts with no separators: desc "sold ", num 120 and suffix "+" give
            // "sold 120+"; a null part prints as null.
            tvPurchasedNum.text = "${tips.soldNumDesc}${tips.soldNum}${tips.soldNumSuffix}"
            tvPurchasedNum.visibility = View.VISIBLE
        }

    }

    fun bind(data: GoodsListQueryEntity.GoodsListItemVo, pos: Int){
        // The position tag on the card, and below on the image, lets code holding either view read
        // which row it belongs to.
        itemView.setTag(ResourceIds2.positionTagKey, pos)
        itemView.setOnClickListener {
            onItemClick(data, it)
        }

        val simpleDraweeView = itemView.findViewById<SimpleDraweeView>(ResourceIds2.productImageId)
        val tvPriceAData = itemView.findViewById<TextView>(ResourceIds2.priceTextId)
        val tvName = itemView.findViewById<TextView>(ResourceIds2.nameId)
        val tvShare = itemView.findViewById<TextView>(ResourceIds2.shareButtonId)
        val tvLabel = itemView.findViewById<TextView>(ResourceIds2.iconId)
        val tvPurchasedNum = itemView.findViewById<TextView>(ResourceIds2.soldNumId)

        simpleDraweeView.setTag(ResourceIds2.positionTagKey, pos)
        FrescoHelper
            .urlRequest(data.smallImage)
            .options()
            .forView(simpleDraweeView).build()
            .loadInto(simpleDraweeView)

        ViewUtils.showProductIcon(data._index, tvLabel)
        tvName.text = data.name
        // The price text shows only when priceDescText is non-empty; its style comes from
        // ViewUtils, with the VIP price color resolved through the application context.
        if(!data.priceDescText.isNullOrEmpty() ){
            tvPriceAData.visibility = View.VISIBLE
            tvPriceAData.text = ViewUtils.getVipPriceTextStyle3(
                data,
                ContextCompat.getColor(
                    BaseApplication.getAppContext(),
                    DimenRes.vipPriceColor
                )
            )
        }else{
            tvPriceAData.visibility = View.GONE
        }
        setSoldNumTip(tvPurchasedNum, data.targetSoldNumTip)

        tvShare.text = ViewUtils.getShareBtnText(data, 4, false)
        // The bound item is stored as the share view's tag, replaced on each bind.
        tvShare.tag = data
        tvShare.setOnClickListener {
            onShareClick(data, it)
        }
    }

    fun setItemClickListener(listener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)?){
        itemClickListener = listener
    }

    fun setShareClickListener(listener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)?){
        shareClickListener = listener
    }
}
