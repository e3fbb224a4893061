/*
 * Binds a list of marketing activity items into recycled row views. submitList replaces the
 * adapter's own copy and redraws every row, and each ActivityViewHolder fills a banner area and a
 * footer area from one item. The banner picks between no overlay, an overlay with up to two goods
 * thumbnails, or a centred text overlay. The footer shows the time range, status, brand and up to
 * two link buttons. Clicks go to the optional listener properties when set, otherwise to
 * MarketingCalendarNavigator, and report a 1-based row position.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ColorRes
import res.CommonParams
import res.DrawableRes
import res.ImageComponent
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.DimenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarDateUtils
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarNavigator
import com.jalsalia.vswxk.marketingcalendar.model.ActivityGoodsInfo
import com.jalsalia.vswxk.marketingcalendar.model.MarketingActivityItem

class MarketingActivityViewAdapter : RecyclerView.Adapter<MarketingActivityViewAdapter.ActivityViewHolder>() {

    /**
     * Adapter-owned copy of the rows; submitList refills it, so changes made to the caller's list
     * after submission are not seen here.
     */
    private val items = mutableListOf<MarketingActivityItem>()

    // 点击回调（接收 item 和 position）
    var goodsClickListener: ((MarketingActivityItem, Int) -> Unit)? = null

    /**
     * Venue button callback with the same 1-based position as goodsClickListener; when null, the
     * venue button falls back to MarketingCalendarNavigator.openVenue.
     */
    var venueClickListener: ((MarketingActivityItem, Int) -> Unit)? = null
    // 缩略图点击回调，设置后替代默认行为（可选）
    var thumbClickListener: ((MarketingActivityItem, Int, Long) -> Unit)? = null

    /**
     * Banner corner radius in pixels, computed once per adapter and reused for every bind.
     */
    private val imageSize = DimenUtils.dpToPx(12f)
    /**
     * May be null, in which case applyNumberTypeFace leaves each view's typeface unchanged.
     */
    private val numberTypeface = FontManager.getInstance().typeface

    /**
     * Replaces all rows at once; notifyDataSetChanged rebinds every visible holder, with no
     * per-item diffing or animations.
     */
    fun submitList(list: List<MarketingActivityItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(CommonParams.item_marketing_activity, parent, false)
        return ActivityViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Holds one row's views, looked up once at creation; bind must reset every view it touches
     * because the holder is reused for other items.
     */
    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivBanner: VipImageView = itemView.findViewById(ImageComponent.iv_banner)
        private val layoutOverlayGoods: View = itemView.findViewById(ImageComponent.layout_overlay_goods)
        private val layoutOverlayCenter: View = itemView.findViewById(ImageComponent.layout_overlay_center)
        private val tvActTypeDescGoods: TextView = itemView.findViewById(ImageComponent.tv_act_type_desc_goods)
        private val tvActNameGoods: TextView = itemView.findViewById(ImageComponent.tv_act_name_goods)
        private val ivGoods1: VipImageView = itemView.findViewById(ImageComponent.iv_goods1)
        private val ivGoods2: VipImageView = itemView.findViewById(ImageComponent.iv_goods2)
        private val tvActTypeDescCenter: TextView = itemView.findViewById(ImageComponent.tv_act_type_desc_center)
        private val tvActNameCenter: TextView = itemView.findViewById(ImageComponent.tv_act_name_center)
        private val tvTime: TextView = itemView.findViewById(ImageComponent.tv_time)
        private val tvStatus: TextView = itemView.findViewById(ImageComponent.tv_status)
        private val tvBrand: TextView = itemView.findViewById(ImageComponent.tv_brand)
        private val btnGoods: TextView = itemView.findViewById(ImageComponent.btn_goods)
        private val btnVenue: TextView = itemView.findViewById(ImageComponent.btn_venue)
        private val layoutButtons: LinearLayout = itemView.findViewById(ImageComponent.layout_buttons)
        /**
         * Used by bindButtons to turn 3dp into pixels for the gap between the two buttons.
         */
        private val density = itemView.resources.displayMetrics.density

        /**
         * Fonts are set once per holder because they do not depend on the item.
         */
        init {
            applyNumberTypeFace(tvActTypeDescGoods, true)
            applyNumberTypeFace(tvActNameGoods, false)
            applyNumberTypeFace(tvActTypeDescCenter, true)
            applyNumberTypeFace(tvActNameCenter, false)
        }

        private fun applyNumberTypeFace(textView: TextView, isBold: Boolean) {
            // Without a custom typeface the text view keeps its current one, so the bold flag is
            // not applied either.
            val baseTypeface = numberTypeface ?: return
            textView.typeface = if (isBold) {
                Typeface.create(baseTypeface, Typeface.BOLD)
            } else {
                baseTypeface
            }
        }

        fun bind(item: MarketingActivityItem) {
            bindBanner(item)
            bindFooter(item)
        }

        private fun bindBanner(item: MarketingActivityItem) {
            val imgUrl = item.bannerImg
            // Clearing the drawable when the URL is missing stops a recycled holder from showing
            // the previous item's banner.
            if (imgUrl.isNullOrBlank()) {
                ivBanner.setImageDrawable(null)
            } else {
                // Two corners get the 12dp radius and the other two stay square.
                FrescoHelper.urlRequest(imgUrl)
                    .newBuilder()
                    .setCornerRadii(imageSize.toFloat(), imageSize.toFloat(), 0f, 0f)
                    .build()
                    .into(ivBanner)
            }

            // The overlay appears only when overlayName equals 1; it uses the goods layout when
            // there are goods and the centred layout otherwise, and both are hidden for any other
            // value.
            val showOverlay = item.overlayName == 1
            val goodsList = item.goodsInfos
            if (!showOverlay) {
                layoutOverlayGoods.visibility = View.GONE
                layoutOverlayCenter.visibility = View.GONE
            } else {
                if (!goodsList.isNullOrEmpty()) {
                    layoutOverlayGoods.visibility = View.VISIBLE
                    layoutOverlayCenter.visibility = View.GONE
                    tvActTypeDescGoods.text = item.actTypeDesc.orEmpty()
                    tvActNameGoods.text = item.actName.orEmpty()
                    // getOrNull keeps a short list from failing; for example, one goods entry
                    // shows ivGoods1 and hides ivGoods2.
                    bindGoodsThumb(ivGoods1, item, goodsList.getOrNull(0))
                    bindGoodsThumb(ivGoods2, item, goodsList.getOrNull(1))
                } else {
                    layoutOverlayGoods.visibility = View.GONE
                    layoutOverlayCenter.visibility = View.VISIBLE
                    tvActTypeDescCenter.text = item.actTypeDesc.orEmpty()
                    tvActNameCenter.text = item.actName.orEmpty()
                }
            }
        }

        /**
         * Shows one goods thumbnail with 8dp bitmap rounding and fit-centre scaling, or hides it
         * and removes its click handling when there is no usable URL.
         */
        private fun bindGoodsThumb(imageView: VipImageView, item: MarketingActivityItem, goodsInfo: ActivityGoodsInfo?) {
            val url = goodsInfo?.imageUrl
            // The full reset covers holders that earlier showed a thumbnail for another item.
            if (url.isNullOrBlank()) {
                imageView.visibility = View.GONE
                imageView.setImageDrawable(null)
                imageView.setOnClickListener(null)
                imageView.isClickable = false
                return
            }
            imageView.visibility = View.VISIBLE
            val rounding = RoundingParams.fromCornersRadius(DimenUtils.dpToPx(8f).toFloat())
            rounding.roundingMethod = RoundingParams.RoundingMethod.BITMAP_ONLY
            imageView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            imageView.hierarchy.roundingParams = rounding
            FrescoHelper.urlRequest(url).into(imageView)

            // 点击：优先使用外部注入的 thumbClickListener，否则打开商品页
            val finalGoodsId = goodsInfo!!.goodsId
            imageView.isClickable = true
            // invoke returns Unit when the listener is set, so the elvis fallback to openGoods
            // runs only when thumbClickListener is null.
            imageView.setOnClickListener {
                // Both checks run on each tap, so a thumbnail with goods id 0 or an item without a
                // goods link ignores taps.
                if (!MarketingCalendarNavigator.hasGoodsLink(item) || finalGoodsId <= 0) return@setOnClickListener
                // The position is read at tap time, not bind time, so it follows later moves;
                // NO_POSITION means the holder no longer maps to a row.
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // 优先调用外部自定义回调
                thumbClickListener?.invoke(item, pos + 1, finalGoodsId)
                    ?: MarketingCalendarNavigator.openGoods(itemView.context, item, finalGoodsId)
            }
        }

        private fun bindFooter(item: MarketingActivityItem) {
            val timeRange = MarketingCalendarDateUtils.formatTimeRange(item.startTime, item.endTime)
            // Time and status share visibility: a null or empty formatTimeRange result hides both,
            // although bindStatus still updates the status text and colours.
            if (timeRange.isNullOrEmpty()) {
                tvTime.visibility = View.GONE
                tvStatus.visibility = View.GONE
            } else {
                tvTime.visibility = View.VISIBLE
                tvStatus.visibility = View.VISIBLE
                tvTime.text = timeRange
            }
            bindStatus(item)
            // A blank brand description hides the brand line rather than showing an empty view.
            if (item.brandDesc.isNullOrBlank()) {
                tvBrand.visibility = View.GONE
            } else {
                tvBrand.visibility = View.VISIBLE
                tvBrand.text = item.brandDesc
            }
            bindButtons(item)
        }

        private fun bindStatus(item: MarketingActivityItem) {
            val context = itemView.context
            tvStatus.text = item.actStatusDesc.orEmpty()
            // Statuses 1 and 2 each get their own background and text colour; every other value
            // uses the shared other style.
            when (item.actStatus) {
                1 -> {
                    tvStatus.setBackgroundResource(DrawableRes.bg_act_status_1)
                    tvStatus.setTextColor(ContextCompat.getColor(context, ColorRes.accent_text))
                }
                2 -> {
                    tvStatus.setBackgroundResource(DrawableRes.bg_act_status_2)
                    tvStatus.setTextColor(ContextCompat.getColor(context, ColorRes.act_status_2_text))
                }
                else -> {
                    tvStatus.setBackgroundResource(DrawableRes.bg_act_status_other)
                    tvStatus.setTextColor(ContextCompat.getColor(context, ColorRes.act_status_other_text))
                }
            }
        }

        /**
         * Lays out zero, one or two equal-width buttons from the item's goods and venue links.
         */
        private fun bindButtons(item: MarketingActivityItem) {
            val context = itemView.context
            val hasGoodsLink = MarketingCalendarNavigator.hasGoodsLink(item)
            val hasVenueLink = MarketingCalendarNavigator.hasVenueLink(item)
            // Example: at density 2.75, 3dp becomes 8.25, which truncates to an 8px gap.
            val gap = (density * 3f).toInt()

            // Everything is hidden first so a recycled holder never keeps a previous item's
            // buttons; with neither link, the whole row stays gone.
            btnGoods.visibility = View.GONE
            btnVenue.visibility = View.GONE
            layoutButtons.visibility = View.GONE
            if (!hasGoodsLink && !hasVenueLink) return
            layoutButtons.visibility = View.VISIBLE
            if (hasGoodsLink) {
                btnGoods.visibility = View.VISIBLE
                btnGoods.background = ContextCompat.getDrawable(context, DrawableRes.bg_activity_button)
                btnGoods.setTextColor(ContextCompat.getColor(context, ColorRes.accent_text))
                (btnGoods.layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    weight = 1f
                    marginEnd = if (hasVenueLink) gap else 0
                    btnGoods.layoutParams = this
                }
                // 回调传入 item 和 position（position 从 1 开始）
                btnGoods.setOnClickListener {
                    val pos = bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Without a goodsClickListener, the button opens goods through the navigator
                    // with no goods id, unlike the thumbnail path.
                    goodsClickListener?.invoke(item, pos + 1)
                        ?: MarketingCalendarNavigator.openGoods(context, item)
                }
            }
            if (hasVenueLink) {
                btnVenue.visibility = View.VISIBLE
                btnVenue.background = ContextCompat.getDrawable(context, DrawableRes.bg_activity_button)
                (btnVenue.layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    weight = 1f
                    // Mirrors the goods button: the gap sits on the venue start margin only when
                    // the goods button is beside it.
                    marginStart = if (hasGoodsLink) gap else 0
                    btnVenue.layoutParams = this
                }
                btnVenue.setOnClickListener {
                    val pos = bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                    venueClickListener?.invoke(item, pos + 1)
                        ?: MarketingCalendarNavigator.openVenue(context, item)
                }
            }
        }
    }
}
