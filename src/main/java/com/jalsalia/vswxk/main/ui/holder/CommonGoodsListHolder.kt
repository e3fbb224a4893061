/*
 * Binds one product row of a goods list to an inflated item layout: the product image, an optional
 * icon, a share/commission button, price texts, a sold or commission tip, coupons and labels, a
 * brand logo and activity text. onBindViewHolder resolves the item from the wrapped data, fills
 * the views shared by every style, then dispatches on displayType to a style method that sets
 * prices, tips and the product icon. The shared steps after that read what the style method left
 * behind. Views under overlayView are resolved lazily, so overlayView and displayType must be set
 * before the first bind. Clicks go to the listener given through setListener.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.model.WrapItemData

import image.ImageLoader

class CommonGoodsListHolder(
    val context: Context,
    parentView: ViewGroup
) : BaseViewHolder(
    LayoutInflater.from(context).inflate(
        R.layout.common_product_list_item_base,
        parentView, false
    )
) {
    private val productImg = itemView.findViewById<VipImageView>(R.id.product_img)
    private val shareBtnLayout = itemView.findViewById<ViewGroup>(R.id.share_btn_layout)
    private val shareBtn = itemView.findViewById<TextView>(R.id.share_btn)
    private val productIcon = itemView.findViewById<TextView>(R.id.product_icon)
    private val brandLogo = itemView.findViewById<VipImageView>(R.id.brand_logo)
    private val brandLogoLayout = itemView.findViewById<ViewGroup>(R.id.brand_logo_layout)
    private val timeView = itemView.findViewById<TextView>(R.id.time)
    private val line = itemView.findViewById<View>(R.id.line)
    private val bestSellingCommission = itemView.findViewById<TextView>(R.id.best_selling_commission)
    private val proIconImg = itemView.findViewById<VipImageView>(R.id.pro_icon_img)


    /**
     * Plain backing field for overlayView; the setter only stores the view.
     */
    private var _overlayView: View? = null

    var overlayView: View?
        get() = _overlayView
        set(value) {
            _overlayView = value
        }

    /**
     * Holds the item of the latest successful bind. It is readable outside but written only by
     * onBindViewHolder.
     */
    var currentItem: GoodsListItemVo? = null
        private set

    /**
     * These lazy lookups run once, on first access. If overlayView is still null then, each one
     * caches null, and later overlay views are never looked up.
     */
    private val tips by lazy { overlayView?.findViewById<TextView>(R.id.tips) }
    private val productName by lazy { overlayView?.findViewById<TextView>(R.id.product_name) }
    private val currentPrice by lazy { overlayView?.findViewById<TextView>(R.id.price_new) }
    private val pmsCouponDesc by lazy {
        overlayView?.findViewById<TextView>(R.id.pms_coupon_desc)
    }
    private val couponIcon by lazy { overlayView?.findViewById<ImageView>(R.id.coupon_icon) }
    private val labelContainer by lazy {
        overlayView?.findViewById<ViewGroup>(
            R.id.label_container
        )
    }
    private val limitBuy by lazy { overlayView?.findViewById<TextView>(R.id.limit_buy) }
    /**
     * The strike-through and anti-alias flags are applied only when the view is first resolved,
     * not on every bind.
     */
    private val oldPrice by lazy {
        val textView = overlayView?.findViewById<TextView>(R.id.price_old)
        textView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        textView
    }
    private val activityInfoTv by lazy { overlayView?.findViewById<TextView>(R.id.activity_info_tv) }
    private val arrowIcon by lazy { overlayView?.findViewById<ImageView>(R.id.icon_rank_arrow) }

    override fun onBindViewHolder(position: Int, data: WrapItemData?) {
        // A null item returns early, so the views keep whatever the previous bind put in them.
        val item: GoodsListItemVo = getItem(position, data) ?: return
        currentItem = item
        ImageLoader.load(item.smallImage).options().resize(138, 138).build().into(productImg)


        // TextUtils.isEmpty treats null and "" alike, so either hides the icon.
        if (TextUtils.isEmpty(item.iconImageUrl)) {
            proIconImg.visibility = View.GONE
        } else {
            proIconImg.visibility = View.VISIBLE
            ImageLoader.load(item.iconImageUrl)
                .options()
                .resize(28, 28)
                .build().into(proIconImg)
        }
        // The share layout is shown only when a commission exists. The click lambda captures this
        // item and position.
        if (!TextUtils.isEmpty(item.commission)) {
            shareBtn.text = ViewUtils.getShareBtnText(item, 2)
            shareBtn.visibility = View.VISIBLE
            ViewUtils.setAllowanceStyleAndShareBtnBg(
                true,
                shareBtnLayout,
                item,
                null,
                bestSellingCommission
            )
            shareBtnLayout.visibility = View.VISIBLE
            shareBtnLayout.setOnClickListener { listener?.onShareClick(item, position) }
        } else {
            shareBtnLayout.visibility = View.GONE
        }
        // Listeners are read when the click happens, so calling setListener after binding still
        // takes effect.
        itemView.setOnClickListener { listener?.onItemClick(item, position,productImg) }
        itemView.visibility = View.VISIBLE
        // Types 7, 0 and any unknown value all fall through to the default style.
        when (displayType) {
            1 -> bindTargetTip(item, position, true)
            2 -> bindTargetTip(item, position, false)
            3 -> bindStyle3(item)
            4 -> bindStyle4(item)
            5 -> bindStyle5(item)
            6 -> bindStyle6(item, position)
            7 -> bindDefaultStyle(item, position)
            else -> bindDefaultStyle(item, position)
        }
        productName?.text = item.name
        val couponContainer = itemView.findViewById<View>(R.id.coupon_container)
        val topSales = item.topSalesGoodsText
        // A top-sales label takes the label container, so the coupon icon and coupon text are
        // hidden while their container stays visible.
        if (topSales != null && !TextUtils.isEmpty(topSales.msg)) {
            ViewUtils.setTopSales(
                labelContainer,
                topSales,
                item.adCode,
                item.targetId,
                position
            )
            couponContainer?.visibility = View.VISIBLE
            couponIcon?.visibility = View.GONE
            pmsCouponDesc?.visibility = View.GONE
        } else {
            labelContainer?.visibility = View.GONE
            // A one-element array acts as a mutable counter shared by setCoupon and setLabel. The
            // container is shown only if the count ends up above zero.
            val couponCount = intArrayOf(0) // 使用数组来保证可以传递和修改

            ViewUtils.setCoupon(item, couponCount, couponIcon, pmsCouponDesc)
            // In style 3, tagList was nulled earlier in this bind, so this call gets null labels.
            ViewUtils.setLabel(item.tagList, labelContainer, couponCount)
            couponContainer?.apply {
                if (couponCount[0] <= 0) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
            }
        }
        // Runs on every bind and after the share-button styling, which also targets
        // bestSellingCommission.
        ViewUtils.setCommissionRatio(item, bestSellingCommission)
        // productIcon visibility was set earlier by the style branch, so the brand logo appears
        // only for rows where that branch did not show the icon.
        if (productIcon.visibility != View.VISIBLE) {
            ViewUtils.showBrandLogo(item, brandLogo, brandLogoLayout)
        } else {
            brandLogoLayout.visibility = View.GONE
        }
        //处理活动和创意文字
        ViewUtils.setActivityOrCreativeInfo(item.goodsActInfoResult, item.creativeInfo, item.productPriceTag, activityInfoTv, arrowIcon, item.adCode, item.targetId)
    }

    private fun bindTargetTip(
        itemVo: GoodsListItemVo,
        position: Int,
        isSold: Boolean
    ) {
        // Only the first ten positions get a tip. For position 3 with isSold, soldNum,
        // soldNumSuffix and the sold descriptions are copied into the generic num, suffix, descNew
        // and desc fields that showTip reads.
        if (position < 10) {
            if (isSold) {
                itemVo.targetSoldNumTip?.apply {
                    num = soldNum
                    suffix = soldNumSuffix
                    descNew = soldNumDescNew
                    desc = soldNumDesc
                }
            } else {
                itemVo.targetCommissionTip?.apply {
                    num = commissionNum
                    suffix = commissionSuffix
                    descNew = commissionDescNew
                    desc = commissionDesc
                }
            }
            tips?.let { with(ViewUtils) { it.showTip(itemVo, isSold) } }
        } else {
            tips?.visibility = View.GONE
        }

        currentPrice?.text = ViewUtils.getVipPriceTextStyle1(itemVo)
        // The rank icon follows the same limit: positions 0–9 show it and later rows hide it.
        if (position < 10) {
            ViewUtils.showProductIcon(position, productIcon)
        } else {
            productIcon.visibility = View.GONE
        }
        ViewUtils.setOldPrice(itemVo, oldPrice)

    }

    /**
     * Clearing tagList mutates the shared item, and the label step later in onBindViewHolder reads
     * it.
     */
    private fun bindStyle3(itemVo: GoodsListItemVo) {
        //隐藏彩色标签
        itemVo.tagList = null
        val newContent = ViewUtils.getVipPriceTextStyle1(itemVo)
        val spannable = SpannableStringBuilder(newContent)
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_222222)),
            0,
            newContent.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        currentPrice?.text = spannable
        ViewUtils.setOldPrice(itemVo, oldPrice)
    }

    private fun bindStyle4(itemVo: GoodsListItemVo) {
        // The price tag is blanked on the item before the price text is built, so that call sees
        // it empty.
        itemVo.priceTag = ""
        currentPrice?.text = ViewUtils.getVipPriceTextStyle1(itemVo)
        //去掉旧价格的删除线
        oldPrice?.paint?.flags =
            (oldPrice?.paint?.flags ?: 0) and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        // For lastBestPrice "89" the old price reads "¥89". Otherwise the text is emptied, so no
        // stale value from a recycled row remains.
        if (!TextUtils.isEmpty(itemVo.lastBestPrice)) {
            val text = "¥${itemVo.lastBestPrice}"
            oldPrice?.text = text
        } else {
            oldPrice?.text = ""
        }
    }

    private fun bindStyle5(itemVo: GoodsListItemVo) {
        currentPrice?.text = ViewUtils.getVipPriceTextStyle1(itemVo)
        // Both values are required. For example, totalQuota "100" and regretPrice "59" give
        // "限量100件，抢完恢复¥59".
        if (!TextUtils.isEmpty(itemVo.totalQuota) && !TextUtils.isEmpty(itemVo.regretPrice)) {
            limitBuy?.text =
                "限量${itemVo.totalQuota}件，抢完恢复¥${itemVo.regretPrice}"
            limitBuy?.visibility = View.VISIBLE
        } else {
            limitBuy?.visibility = View.GONE
        }
        //显示标签(限量抢)
        productIcon.apply {
            visibility = View.VISIBLE
            text = "限量抢"
            setBackgroundResource(R.drawable.corner_6_color_ffca00)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            setTextColor(ContextCompat.getColor(context, R.color.c_222222))
            // Padding is given in dp and converted to pixels: 5dp horizontal and 1dp vertical.
            val normalPadding = DisplayUtils.dpToPx(5f)
            val vPadding = DisplayUtils.dpToPx(1f)
            setPadding(normalPadding, vPadding, normalPadding, vPadding)
            setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

    /**
     * Adds the push time and the divider line, then binds the rest like the default style.
     */
    private fun bindStyle6(itemVo: GoodsListItemVo, position: Int) {
        if (itemVo.pushTime.isNullOrEmpty()) {
            timeView.text = ""
            timeView.visibility = View.GONE
        } else {
            timeView.text = itemVo.pushTime
            timeView.visibility = View.VISIBLE
        }
        line.visibility = View.VISIBLE
        bindDefaultStyle(itemVo, position)
    }

    /**
     * 显示已售xxx or 佣金总金额
     * @param position
     * @param itemVo
     */
    private fun bindDefaultStyle(itemVo: GoodsListItemVo, position: Int) {
        currentPrice?.text = ViewUtils.getVipPriceTextStyle1(itemVo)
        ViewUtils.setOldPrice(itemVo, oldPrice)
        tips?.let { tip ->
            val soldText = getSoldText(itemVo)
            if (soldText.isNotEmpty()) {
                tip.text = soldText
                tip.setTextColor(ContextCompat.getColor(context, R.color.c_585c64))

                // setCompoundDrawables uses the drawable's own bounds, so a 20dp square is set
                // explicitly before it is attached.
                val icon1 = ContextCompat.getDrawable(context, R.drawable.sold_num_icon)
                val sizeIcon = DisplayUtils.dpToPx(20f)
                icon1?.setBounds(0, 0, sizeIcon, sizeIcon)

                val iconPadding = DisplayUtils.dpToPx(5f)

                tip.setCompoundDrawables(icon1, null, null, null)
                tip.compoundDrawablePadding = iconPadding
                tip.visibility = View.VISIBLE
                ViewUtils.showProductIcon(position, productIcon)
                // A non-empty sold text wins, and the commission text is not checked.
                return@let
            }

            val commissionText = getCommissionText(itemVo)
            if (commissionText.isNotEmpty()) {
                tip.text = commissionText
                tip.setTextColor(ContextCompat.getColor(context, R.color.c_ff3b58))
                tip.setCompoundDrawables(null, null, null, null)
                tip.visibility = View.VISIBLE
                ViewUtils.showProductIcon(position, productIcon)
            } else {
                tip.text = ""
                tip.visibility = View.GONE
            }
        }
    }

    private fun getSoldText(productEntity: GoodsListItemVo): String {
        // Non-empty only when displayType is 1. For soldNum "1.2" with suffix "万" the result is
        // "已售1.2万". A missing tip gives "".
        return if (displayType == 1) {
            productEntity.targetSoldNumTip?.run { "已售${soldNum}${soldNumSuffix}" } ?: ""
        } else {
            ""
        }
    }

    private fun getCommissionText(productEntity: GoodsListItemVo): String {
        // Non-empty only when displayType is 2 and a commission tip exists, built as "累计佣金" plus
        // number and suffix.
        return if (displayType == 2) {
            productEntity.targetCommissionTip?.run { "累计佣金${commissionNum}${commissionSuffix}" }
                ?: ""
        } else {
            ""
        }
    }

    private fun getItem(
        position: Int,
        productListInfo: WrapItemData?
    ): GoodsListItemVo? {
        // For itemType 1 with a page Entity, position indexes directly into the page list.
        // Otherwise data itself is used when it is already a GoodsListItemVo.
        if (productListInfo != null && productListInfo.itemType == 1) {
            val pageGoodsListModel = productListInfo.data
            if (pageGoodsListModel is CommonPageGoodsListModel.Entity) {
                val goodsListItemVoList = pageGoodsListModel.list
                if (!goodsListItemVoList.isNullOrEmpty()) {
                    return goodsListItemVoList[position]
                }
            }
        }
        val `object` = productListInfo?.data
        return if (`object` is GoodsListItemVo) {
            `object`
        } else null
    }

    /**
     * Selects the style branch in onBindViewHolder and gates getSoldText and getCommissionText. It
     * defaults to 0, which is the default style.
     */
    var displayType = 0


    fun setListener(listener: BestSellerProductAdapter.OnItemActionListener?) {
        this.listener = listener
    }

    private var listener: BestSellerProductAdapter.OnItemActionListener? = null
}
