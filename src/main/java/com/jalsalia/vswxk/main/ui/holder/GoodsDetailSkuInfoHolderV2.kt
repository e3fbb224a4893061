/*
 * Fills the SKU section of a goods detail page from a list of sale entries: a horizontal color
 * list, a property label, a size label and a row of size chips. refreshSkuInfo is the single entry
 * point. It hides the whole item view when the list is null or empty, and otherwise redraws every
 * part from scratch. Callers must assign goodsDetailModel and jumpEntity first, because the
 * current goodsId decides which color is selected, where the list scrolls and which entry supplies
 * the sizes. The nested adapter gets both fields on each refresh; tapping another color posts a
 * RefreshGoodDetailEvent and logs a click rather than changing the selection itself.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.EventBusUtils
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import events.RefreshGoodDetailEvent
import android.content.Context
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.fragment.GoodsDetailSkuDialogFragment

/**
 * mContext is used to inflate views and resolve colors; itemView is the section root, and every
 * child is looked up by id inside it on each refresh.
 */
class GoodsDetailSkuInfoHolderV2(val mContext: Context, private val itemView: View) {

    // 商品详情数据
    var goodsDetailModel: GoodsDetailModel? = null

    // jump 参数实体类
    var jumpEntity: MainJumpEntity? = null

    /**
     * 颜色横向列表
     */
    private var sizeRecyclerView: RecyclerView? = null

    /**
     * One adapter instance lives as long as the holder; refreshes only swap its data and fields,
     * so it is attached to the RecyclerView once.
     */
    private val skuListAdapter = SkuListAdapter()

    // 颜色列表单个条目宽度，用于居中滚动
    private val colorItemStride = DensityUtils.dp2px(68)

    /**
     * Builds a 1dp by 13dp vertical bar with 8dp margins on both sides, vertically centered
     * between adjacent size chips.
     */
    private fun buildSizeDivider(): View {
        val divider = View(mContext)
        divider.layoutParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(1),
            DensityUtils.dp2px(13)
        ).apply {
            marginStart = DensityUtils.dp2px(8)
            marginEnd = DensityUtils.dp2px(8)
            gravity = Gravity.CENTER_VERTICAL
        }
        divider.setBackgroundColor(ContextCompat.getColor(mContext, ColorRes.skuSizeDivider))
        return divider
    }

    // 获取当前商品的尺码数据
    private fun getSizeList(skuSaleList: List<GoodsDetailModel.SkuSaleInfo>): List<GoodsDetailModel.PropSize> {
        // Returns the sizes of the first entry whose goodsId matches the current goods, or an
        // empty list when none matches or its propSizeList is null. TextUtils.equals treats two
        // nulls as equal, so with no goodsDetailModel an entry with a null goodsId would match.
        for (skuSaleInfo in skuSaleList) {
            if (TextUtils.equals(goodsDetailModel?.goodsId, skuSaleInfo.goodsId)) {
                return skuSaleInfo.propSizeList ?: emptyList()
            }
        }
        return emptyList()
    }

    /**
     * 刷新SKU信息
     */
    @SuppressLint("SetTextI18n")
    fun refreshSkuInfo(skuSaleList: List<GoodsDetailModel.SkuSaleInfo>?) {
        // Null or empty input hides the whole section and leaves every child as it was.
        if (skuSaleList.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE

        // Both labels come from the first entry only; the other entries just feed the color list.
        val propName = skuSaleList.getOrNull(0)?.propName
        val propSizeName = skuSaleList.getOrNull(0)?.propSizeName
        // The listener is replaced on every refresh and reads goodsDetailModel and jumpEntity at
        // tap time. The dialog opens only when the view's context is a BaseCommonActivity, since
        // it needs its supportFragmentManager; otherwise the tap does nothing and nothing is
        // logged.
        itemView.findViewById<View>(ResourceIds2.skuViewAll)?.setOnClickListener {
            if (itemView.context is BaseCommonActivity) {
                GoodsDetailSkuDialogFragment.newInstance(
                    goodsDetailModel,
                    jumpEntity
                ).show(
                    (itemView.context as BaseCommonActivity).supportFragmentManager,
                    "GoodsDetailSkuDialogFragment"
                )

                // 上报一下点击
                EventTracker.logActivity("active_weixiangke_detail_colour_viewall_click")
            }
        }

        // 颜色切换列表，有颜色名称时展示全部颜色按钮
        val skuRecyclerView = itemView.findViewById<RecyclerView>(ResourceIds2.skuColorList)
        // A missing property name hides the color list and both view-all controls, even when
        // entries exist.
        if (!propName.isNullOrEmpty()) {
            // Layout manager and adapter are attached only on the first refresh that shows colors;
            // later calls reuse them.
            if (sizeRecyclerView == null) {
                sizeRecyclerView = skuRecyclerView
                sizeRecyclerView?.apply {
                    layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    adapter = skuListAdapter
                }
            }

            skuRecyclerView?.visibility = View.VISIBLE
            // The adapter needs the current goodsId before setDataSources triggers a rebind, so
            // items compare against the right model when marking the selected color.
            skuListAdapter.goodsDetailModel = goodsDetailModel
            skuListAdapter.jumpEntity = jumpEntity

            skuListAdapter.setDataSources(skuSaleList)
            // Index of the last entry for the current goods, or 0 when none matches; for goodsIds
            // [a, b, c] with current b this gives 1.
            val currentIndex = skuSaleList.indices.findLast {
                TextUtils.equals(goodsDetailModel?.goodsId, skuSaleList[it].goodsId)
            } ?: 0
            // Offset that places the chosen item half an item left of the list center so it
            // appears centered: a 1080px wide list with a 204px stride (68dp at density 3) gives
            // 540 - 102 = 438. Before the list is laid out its width is 0 and the offset becomes
            // minus half a stride.
            val scrollWidth = (sizeRecyclerView?.width ?: 0) / 2 - colorItemStride / 2
            (sizeRecyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(currentIndex, scrollWidth)
            itemView.findViewById<View>(ResourceIds2.skuViewAll)?.visibility = View.VISIBLE
            itemView.findViewById<View>(ResourceIds2.skuViewAllIcon)?.visibility = View.VISIBLE
        } else {
            skuRecyclerView?.visibility = View.GONE
            itemView.findViewById<View>(ResourceIds2.skuViewAll)?.visibility = View.GONE
            itemView.findViewById<View>(ResourceIds2.skuViewAllIcon)?.visibility = View.GONE
        }

        // 第一个颜色属性名称展示
        itemView.findViewById<TextView>(ResourceIds2.skuPropName).apply {
            if (!propName.isNullOrEmpty()) {
                text = propName
                visibility = View.VISIBLE

                // 上报一下曝光
                val jsonObject = JsonObject()
                // The exposure event is logged on every refresh that shows a property name, not
                // once per page.
                jsonObject.addProperty("productid", goodsDetailModel?.goodsId)
                jsonObject.addProperty("ad_code", jumpEntity?.adCode)
                EventTracker.logActivityWithParam("active_weixiangke_detail_colour", jsonObject.toString())
            } else {
                visibility = View.GONE
            }
        }

        // 尺码行：同一行逐项展示
        itemView.findViewById<TextView>(ResourceIds2.skuSizeName)?.apply {
            if (!propSizeName.isNullOrEmpty()) {
                text = propSizeName
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Size chips are rebuilt each time; removeAllViews drops the previous goods' chips before
        // new ones are added.
        val sizeList = getSizeList(skuSaleList)
        itemView.findViewById<LinearLayout>(ResourceIds2.skuSizeContainer)?.apply {
            visibility = if (sizeList.isNotEmpty()) View.VISIBLE else View.GONE
            removeAllViews()
            sizeList.forEachIndexed { index, propSize ->
                if (index > 0) {
                    // A divider precedes every chip except the first, so 3 sizes produce 5
                    // children: chip, divider, chip, divider, chip.
                    addView(buildSizeDivider())
                }
                val itemTextView = LayoutInflater.from(mContext).inflate(ResourceIds3.itemSkuSize, this, false) as TextView
                itemTextView.text = propSize.propSize
                // Stock picks the color: a leftNum parsed as greater than 0 uses the available
                // color, anything else the sold-out color.
                if (NumberUtils.toInt(propSize.leftNum) > 0) {
                    itemTextView.setTextColor(ContextCompat.getColor(mContext, ColorRes.skuSizeAvailable))
                } else {
                    itemTextView.setTextColor(ContextCompat.getColor(mContext, ColorRes.skuSizeSoldOut))
                }
                itemTextView.typeface = Typeface.DEFAULT_BOLD
                // Long size names are cut to one line of at most 154dp ending in an ellipsis.
                itemTextView.maxWidth = DensityUtils.dp2px(154)
                itemTextView.ellipsize = TextUtils.TruncateAt.END
                itemTextView.maxLines = 1
                addView(
                    itemTextView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    /**
     * 颜色列表适配器
     */
    private class SkuListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Copied from the holder on each refresh; decides which item is selected and fills the
         * click tracking.
         */
        var goodsDetailModel: GoodsDetailModel? = null
        var jumpEntity: MainJumpEntity? = null
        /**
         * The adapter's own list; setDataSources replaces its contents, so later changes to the
         * caller's list do not reach it.
         */
        private val dataSources = mutableListOf<GoodsDetailModel.SkuSaleInfo>()

        override fun getItemCount(): Int = dataSources.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is SkuViewHolder) {
                return
            }

            // 校验数据
            val skuInfo = dataSources.getOrNull(position) ?: return

            // 有图片时展示图片
            if (!skuInfo.propImage.isNullOrEmpty()) {
                // Both branches set visibility because recycled holders may still show the
                // previous item's image.
                holder.image.visibility = View.VISIBLE
                FrescoHelper.urlRequest(skuInfo.propImage)
                    .centerCrop()
                    .placeholder(holder.image)
                    .fadeIn()
                    .into(holder.image)
            } else {
                holder.image.visibility = View.GONE
            }

            holder.propText.text = skuInfo.prop

            // Selection is derived on bind from goodsId, so it only changes when refreshSkuInfo
            // sets a new model and setDataSources rebinds all items.
            val selectedSku = TextUtils.equals(goodsDetailModel?.goodsId, skuInfo.goodsId)
            holder.itemView.isSelected = selectedSku
            holder.propText.paint.isFakeBoldText = selectedSku
            // 设置点击事件
            holder.itemView.setOnClickListener {

                // Tapping the already selected color does nothing: no event and no tracking.
                if (TextUtils.equals(goodsDetailModel?.goodsId, skuInfo.goodsId)) {
                    return@setOnClickListener
                }
                // 发送切换商品事件
                EventBusUtils.post(RefreshGoodDetailEvent(skuInfo.goodsId))

                // 点击上报颜色
                val bundle = JsonObject()
                bundle.addProperty("productid", goodsDetailModel?.goodsId)
                bundle.addProperty("ad_code", jumpEntity?.adCode)
                bundle.addProperty("colour", skuInfo.goodsId)
                // sessionId is added only when it is non-null and non-empty.
                jumpEntity?.searchSessionId?.let { sessionId ->
                    if (sessionId.isNotEmpty()) {
                        bundle.addProperty("sessionId", sessionId)
                    }
                }
                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_colour_click", bundle.toString()
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(ResourceIds3.itemSkuColor, parent, false)
            return SkuViewHolder(inflate)
        }

        fun setDataSources(skuSaleList: List<GoodsDetailModel.SkuSaleInfo>) {
            this.dataSources.clear()
            this.dataSources.addAll(skuSaleList)
            // Rebinds the whole list, so every item re-checks its selected state against the
            // current goodsId.
            notifyDataSetChanged()
        }

        private class SkuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val image = itemView.findViewById<VipImageView>(ResourceIds2.skuPropImage)
            val propText = itemView.findViewById<TextView>(ResourceIds2.skuPropName)
        }
    }
}
