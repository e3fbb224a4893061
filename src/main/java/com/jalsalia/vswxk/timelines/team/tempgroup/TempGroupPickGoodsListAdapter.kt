/*
 * Shows a list of goods, each with a check icon, plus an optional footer row after the last goods
 * item that shows loading or end-of-list state. Selection state lives with the caller: each bind
 * asks isSelected, and a tap on the check icon reports the id through onToggle. The caller then
 * calls notifyGoodsSelectionChanged, which rebinds only the check icon through the PAYLOAD_CHECK
 * payload. submit either replaces or appends a page and rebinds everything. setFooterState adds,
 * removes or updates the footer row, which always sits at index items.size.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.R
import commons.R as CommonsR
import app.image.FrescoHelper

import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

/**
 * 临时群选品的商品列表：商品项可勾选，列表末尾可显示加载状态。
 */
class TempGroupPickGoodsListAdapter(
    private val onToggle: (goodsId: String) -> Unit,
    private val isSelected: (goodsId: String) -> Boolean,
    private val onGoodsClick: (GoodsListQueryEntity.GoodsListItemVo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        const val VIEW_TYPE_GOODS = 0
        const val VIEW_TYPE_FOOTER = 1
        /**
         * This payload marks a partial rebind that only refreshes the check icon.
         */
        const val PAYLOAD_CHECK = "payload_check"
    }

    private val items = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
    /**
     * While the state is HIDDEN, the footer row is not counted in getItemCount.
     */
    private var footerState: FooterState = FooterState.HIDDEN

    /**
     * This count excludes the footer. For example, 20 goods with a LOADING footer give
     * getItemCount 21 and this method 20.
     */
    fun getGoodsItemCount(): Int = items.size

    override fun getItemCount(): Int = items.size + if (footerState == FooterState.HIDDEN) 0 else 1

    override fun getItemViewType(position: Int): Int {
        return if (position < items.size) VIEW_TYPE_GOODS else VIEW_TYPE_FOOTER
    }

    fun notifyGoodsSelectionChanged(goodsId: String) {
        // A missing targetId is compared as "", so an empty goodsId matches the first goods item
        // that has no id. Only the first match is refreshed, and no match does nothing.
        val idx = items.indexOfFirst { (it.targetId ?: "") == goodsId }
        if (idx >= 0) notifyItemChanged(idx, PAYLOAD_CHECK)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<GoodsListQueryEntity.GoodsListItemVo>, reset: Boolean) {
        // Passing false for reset appends the list for paging. Either way, every row is rebound.
        if (reset) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_FOOTER -> {
                val v = inflater.inflate(R.layout.item_promote_goods_footer, parent, false)
                FooterVH(v)
            }
            else -> {
                val v = inflater.inflate(R.layout.item_promote_goods, parent, false)
                VH(v)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Passing an empty payload list routes the call to the full bind.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (holder is VH) {
            val vo = items[position]
            // On a payload bind, the image, prices and listeners are left as they are. When
            // RecyclerView delivers no payloads, the full bind runs instead.
            if (payloads.contains(PAYLOAD_CHECK)) {
                holder.bindCheck(vo.targetId ?: "", isSelected)
            } else {
                holder.bind(vo, isSelected, onToggle, onGoodsClick)
            }
        } else if (holder is FooterVH) {
            holder.bindState(footerState)
        }
    }

    fun setFooterState(state: FooterState) {
        // Setting the same state again does nothing. With 20 goods, HIDDEN to LOADING inserts row
        // 20, LOADING to NO_MORE changes row 20, and NO_MORE to HIDDEN removes row 20. footerState
        // is assigned before notifying, so getItemCount already returns the new count.
        if (footerState == state) return
        val oldVisible = footerState != FooterState.HIDDEN
        val newVisible = state != FooterState.HIDDEN
        footerState = state
        if (!oldVisible && newVisible) {
            notifyItemInserted(items.size)
        } else if (oldVisible && !newVisible) {
            notifyItemRemoved(items.size)
        } else if (oldVisible && newVisible) {
            notifyItemChanged(items.size)
        }
    }

    enum class FooterState {
        HIDDEN,
        LOADING,
        NO_MORE
    }

    class FooterVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        private val statusText: TextView = itemView.findViewById(R.id.tv_status)

        fun bindState(state: FooterState) {
            when (state) {
                FooterState.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                    statusText.text = "努力加载中…"
                }
                FooterState.NO_MORE -> {
                    progressBar.visibility = View.GONE
                    statusText.text = "没有更多数据了"
                }
                else -> {
                }
            }
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivGoods: VipImageView = itemView.findViewById(R.id.iv_goods)
        private val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
        private val tvPriceTag: TextView = itemView.findViewById(R.id.tv_price_tag)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val tvEarn: TextView = itemView.findViewById(R.id.tv_earn)

        /**
         * The color and typeface are resolved once per holder and reused on every bind. If the
         * typeface is null, the TextViews keep their current font.
         */
        private val priceColor: Int =
            ContextCompat.getColor(itemView.context, CommonsR.color.price_text)
        private val numberTypeFace: Typeface? =
            FontManager.getInstance().getTypeface()

        /**
         * The "¥" sign is placed in front of the price, then sized and colored. For example,
         * "29.9" becomes "¥29.9", where index 0 is 14dp and indices 1 to 5 are 18dp, all in the
         * price color. A null or empty price gives "" with no spans.
         */
        private fun buildVipPrice(vipPrice: String?): CharSequence {
            val raw = vipPrice ?: ""
            if (raw.isEmpty()) return ""
            val full = "¥${raw}"
            val span = SpannableString(full)
            span.setSpan(
                AbsoluteSizeSpan(14, true),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                AbsoluteSizeSpan(18, true),
                1,
                full.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                ForegroundColorSpan(priceColor),
                0,
                full.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return span
        }

        @SuppressLint("SetTextI18n")
        fun bind(
            goods: GoodsListQueryEntity.GoodsListItemVo,
            isSelected: (String) -> Boolean,
            onToggle: (String) -> Unit,
            onGoodsClick: (GoodsListQueryEntity.GoodsListItemVo) -> Unit
        ) {
            val goodsId = goods.targetId ?: ""
            // The small image is preferred and an empty one falls back to whiteImage. When both
            // are null or blank, the placeholder drawable is loaded instead of a URL.
            val imgUrl = goods.smallImage?.takeIf { it.isNotEmpty() } ?: goods.whiteImage

            val options = if (!imgUrl.isNullOrBlank()) {
                FrescoHelper.urlRequest(imgUrl)
            } else {
                FrescoHelper.resourceRequest(
                    itemView.context,
                    R.drawable.goods_image_placeholder
                )
            }
            options.getDisplayOptions()
                .setCornerRadius(DensityUtils.dp2px(6).toFloat())
                .setPlaceholderImage(R.drawable.goods_image_placeholder, ScaleTypeProvider.centerCrop)
                .setFailureImage(R.drawable.goods_image_placeholder, ScaleTypeProvider.centerCrop)
                .setActualImageScaleType(ScaleTypeProvider.centerCrop)
                .getBuilder()
                .loadInto(ivGoods)

            // The tag is trimmed, so a whitespace-only tag is hidden. Because holders are
            // recycled, the price margin is set on both branches; otherwise a row that once showed
            // a tag would keep the 2dp margin.
            val tag = goods.priceTag?.trim().orEmpty()
            if (tag.isEmpty()) {
                tvPriceTag.visibility = View.GONE
                tvPrice.layoutParams.let { lp ->
                    if (lp is android.view.ViewGroup.MarginLayoutParams) {
                        lp.marginStart = 0
                    }
                }
            } else {
                tvPriceTag.visibility = View.VISIBLE
                tvPriceTag.text = tag
                tvPriceTag.setTextColor(priceColor)
                tvPrice.layoutParams.let { lp ->
                    if (lp is android.view.ViewGroup.MarginLayoutParams) {
                        lp.marginStart = DensityUtils.dp2px(2)
                    }
                }
            }
            numberTypeFace?.let { tvPrice.typeface = it }
            tvPrice.text = buildVipPrice(goods.vipPrice)
            tvPrice.setTextColor(priceColor)

            val commission = goods.commission
            // A null or empty commission hides the earnings text. Any other value is shown after
            // the "赚¥" prefix.
            if (commission.isNullOrEmpty()) {
                tvEarn.visibility = View.GONE
            } else {
                tvEarn.visibility = View.VISIBLE
                numberTypeFace?.let { tvEarn.typeface = it }
                tvEarn.text = "赚¥${commission}"
            }

            // This uses the same icon logic as the payload path, so a full bind and a partial bind
            // agree.
            bindCheck(goodsId, isSelected)

            // The listeners are set again on every bind so they capture the current item. A row
            // tap reports the whole goods item, while a tap on the check icon only reports its id,
            // which is "" when targetId is null.
            itemView.setOnClickListener {
                onGoodsClick(goods)
            }
            ivCheck.setOnClickListener { onToggle(goodsId) }
        }

        /**
         * Selection is read from the callback at bind time; the holder stores no selection state.
         */
        fun bindCheck(goodsId: String, isSelected: (String) -> Boolean) {
            ivCheck.setImageResource(
                if (isSelected(goodsId)) R.drawable.ic_goods_checked
                else R.drawable.ic_goods_unchecked
            )
        }
    }
}
