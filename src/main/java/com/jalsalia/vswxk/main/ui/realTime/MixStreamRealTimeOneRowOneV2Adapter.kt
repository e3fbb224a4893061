/*
 * Fills rows of ranked goods, each showing a square product image, a numbered rank badge, a
 * sold-count line and a share text. setData replaces the list and rebinds everything.
 * onCreateViewHolder inflates a row and onBindViewHolder fills it from the item at the same
 * position. Clicking a row passes that item and the six constructor values, unchanged, to
 * RankGoodsRouter. The adapter holds no per-row state, so each bind must set every view, including
 * hiding or clearing what is absent.
 */
package com.jalsalia.vswxk.main.ui.realTime

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds
import app.res2.ResourceIds3
import app.share.rank.RankGoodsRouter
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.TargetSoldNumTip
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class MixStreamRealTimeOneRowOneV2Adapter(
    private val context: Context,
    private val adCode: String?,
    private val ruleId: String?,
    private val extData: String?,
    private val entranceInfo: String?,
    private val subTitle: String?
) :
    RecyclerView.Adapter<OneRowOneViewHolder>() {
    private var goodsList: List<GoodsListItemVo>? = null
    /**
     * Size in pixels of the square image, computed once from 87dp. It sets both the view's layout
     * size and the size of the image request.
     */
    private val imageSize = DensityUtils.dpToPx(87)

    private fun setImageSize(productImage: VipImageView) {
        productImage.layoutParams.width = imageSize
        productImage.layoutParams.height = imageSize
    }

    /**
     * RankGoodsRouter does the tracking and routing from the item and the adapter's constructor
     * values.
     */
    private fun onGoodsClick(good: GoodsListItemVo, adapter: MixStreamRealTimeOneRowOneV2Adapter, view: View) {
        RankGoodsRouter.trackAndRoute(good, adapter.context, adapter.adCode, adapter.ruleId, adapter.extData, adapter.entranceInfo, adapter.subTitle)
    }

    private fun bindAmountText(
        productAmount: TextView,
        good: GoodsListItemVo
    ) {
        productAmount.text = ViewUtils.getMixFlowGoodsGroupShareText(good)
    }

    private fun bindSoldNumTip(
        tv: TextView,
        tips: TargetSoldNumTip?
    ) {
        // A missing tip clears the text and hides the line, so a recycled row shows no value left
        // from an earlier item.
        if (tips == null) {
            tv.text = ""
            tv.visibility = View.GONE
        } else {
            // The three parts are joined with no separator, e.g. desc "sold ", num 120 and suffix
            // "+" give "sold 120+".
            StringBuilder()
                .append(tips.soldNumDesc)
                .append(tips.soldNum)
                .append(tips.soldNumSuffix)
                .let {
                    tv.text = it.toString()
                    tv.visibility = View.VISIBLE
                }
        }
    }

    private fun bindRankBadge(
        holder: OneRowOneViewHolder,
        position: Int
    ) {
        // Ranks start at 1, so position 0 shows "1". The first three positions each get their own
        // badge background, and every later position shares the other one.
        holder.rankView.text = (position + 1).toString()
        when (position) {
            0 -> holder.rankView.setBackgroundResource(ResourceIds.rankBadgeFirst)
            1 -> holder.rankView.setBackgroundResource(ResourceIds.rankBadgeSecond)
            2 -> holder.rankView.setBackgroundResource(ResourceIds.rankBadgeThird)
            else -> holder.rankView.setBackgroundResource(ResourceIds.rankBadgeOther)
        }
    }

    override fun onBindViewHolder(holder: OneRowOneViewHolder, position: Int) {
        // Until setData has run, nothing is bound.
        val list = goodsList ?: return
        val good = list[position] ?: return
        val productImage = holder.productImage
        // The layout size is set on every bind, before loading, so the view and the resized image
        // both use imageSize.
        setImageSize(productImage)
        FrescoHelper.urlRequest(good.smallImage)
            .getResizeConfig()
            .setSizeWithScale(imageSize, imageSize, false)
            .imageRequestBuilder
            .loadInto(holder.productImage)
        bindRankBadge(holder, position)
        bindSoldNumTip(holder.productSale, good.targetSoldNumTip)
        val adapter = this
        bindAmountText(holder.productAmount, good)
        // The listener is set again on each bind, so a recycled row routes the item now at its
        // position.
        holder.rootView.setOnClickListener { view: View -> onGoodsClick(good, adapter, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OneRowOneViewHolder {
        val view: View = LayoutInflater.from(context).inflate(ResourceIds3.oneRowOneGoodsItem, parent, false)
        return OneRowOneViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With no data yet, the list counts as empty.
        return goodsList?.size ?: 0
    }

    fun setData(goodList: List<GoodsListItemVo>) {
        this.goodsList = goodList
        // Full refresh: every visible row is bound again.
        notifyDataSetChanged()
    }
}
