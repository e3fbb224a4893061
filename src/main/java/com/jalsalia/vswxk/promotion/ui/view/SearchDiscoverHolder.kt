package com.jalsalia.vswxk.promotion.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.image.FrescoHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult
import util.DensityUtil

/**
 * Holds one discover goods tile: it inflates the item layout, sizes the tile to a fifth of the
 * screen width minus 15dp on each side, binds image, name, price and commission, and stores the
 * goods in the item's tag for the click handler. The sizes are computed once from the application
 * context and shared by all holders. For example, a 1080px screen at density 3 gives realWidth =
 * 1080 - 2 × 45 = 990, a square image of round(0.14933333 × 990) = 148px and a tile width of
 * round(990 / 5) = 198px.
 */
class SearchDiscoverHolder(parent: ViewGroup, inflater: LayoutInflater) : RecyclerView.ViewHolder(inflater.inflate(ResourceIds3.PmuiRecyclerItemSearchDiscover, parent, false)) {
    companion object {
        private val realWidth = (AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) - AndroidUtils.dipToPxContext(BaseApplication.getAppContext(), 15f) * 2).toFloat()
        private val heightPx = DensityUtil.round(0.14933333f * realWidth)
        private val widthPx = DensityUtil.round(realWidth / 5)
    }

    private val image: SimpleDraweeView = itemView.findViewById(ResourceIds2.csDraweeView)
    private val title: TextView = itemView.findViewById(ResourceIds2.searchTitleDiscover)
    private val commissionView: TextView = itemView.findViewById(ResourceIds2.liveGoodsNumberZH)
    private val priceView: TextView = itemView.findViewById(ResourceIds2.searchItemPrice)
    private var clickListener: ((HotWordAndSearchDiscoverResult.GoodsListItemVo) -> Unit)? = null

    init {
        AndroidUtils.setViewSize(image, heightPx, heightPx)
        AndroidUtils.setViewSize(itemView, widthPx, Int.MAX_VALUE)
        itemView.setOnClickListener {
            handleClick(it)
        }
    }

    private fun handleClick(it: View) {
        // Reads the goods from the tag that bind sets; before any bind the tag is null and the
        // click is ignored.
        val tag = it.tag as? HotWordAndSearchDiscoverResult.GoodsListItemVo ?: return
        clickListener?.invoke(tag)
    }

    fun setClickListener(listener: ((HotWordAndSearchDiscoverResult.GoodsListItemVo) -> Unit)?) {
        clickListener = listener
    }

    fun bind(goods: HotWordAndSearchDiscoverResult.GoodsListItemVo) {
        FrescoHelper.urlRequest(goods.smallImage).into(image)
        title.text = goods.name
        if (!goods.vipPrice.isNullOrEmpty()) {
            priceView.text = "¥${goods.vipPrice}"
            priceView.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the price's layout space so tiles stay aligned, while a missing
            // commission uses GONE and frees its space.
            priceView.visibility = View.INVISIBLE
        }
        if (!goods.commission.isNullOrEmpty()) {
            commissionView.text = "赚${goods.commission}"
            commissionView.visibility = View.VISIBLE
        } else {
            commissionView.visibility = View.GONE
        }

        // Set on every bind, so a recycled tile reports the goods it currently shows.
        itemView.tag = goods
    }
}
