/*
 * Shows up to three coupons as stacked rows inside a coupon container, with the coupon field
 * turned off. onBindView drops the cached container and hides every existing row, then hands over
 * to the parent binding. During that binding, getCouponView either makes the row at an index
 * visible again or inflates, sizes and appends a new one. As a result, only rows requested during
 * the current bind end up visible.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.synerel.sdk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import res.Ids
import res.Layouts

class MixStreamCoupon1Row2VerticalV2ViewHolder : MixStreamCoupon1Row1V2ViewHolder {
    private var layoutId = Layouts.mix_stream_coupon_1row2_vertical_v2

    private var couponViewSize = 0

    private var container: ViewGroup? = null

    constructor(context: Context, view: View) : super(context, view)
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context, inflater.inflate(Layouts.mix_stream_coupon_1row2_vertical_v2, parent, false)) {
        initView(this.itemView)
    }

    override fun isNeedShowCouponField(): Boolean {
        return false
    }

    /**
     * Caps the count at three: 5 coupons give 3, 2 give 2, and null data or a null list give 0.
     */
    override fun getCouponViewSize(): Int {
        val couponSize = data?.couponItem?.size ?: 0
        return if (couponSize > 3) 3 else couponSize
    }

    /**
     * The container is looked up once per bind and cached; the !! throws if the layout lacks a
     * coupon container. An index at or past the child count appends a new row at the end. Indices
     * must therefore be requested in ascending order without gaps for index and child position to
     * match: with one child, idx 1 adds the second child.
     */
    override fun getCouponView(layout: View, idx: Int): View {
        val container = this.container ?: run {
            val found = layout.findViewById<View>(Ids.coupon_container) as ViewGroup?
            this.container = found
            found!!
        }

        return if (idx >= container.childCount) {
            val v = LayoutInflater.from(context)
                .inflate(Layouts.mix_stream_coupon_vertical_item_v2, container, false)
            // The cast requires the container to be a LinearLayout.
            val layoutParams = v.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.marginStart =
                DensityUtils.scaleIntToPx(6f, this.prototypeWidth)
            layoutParams.marginEnd = layoutParams.marginStart
            layoutParams.bottomMargin =
                DensityUtils.scaleIntToPx(6f, this.prototypeWidth)
            DensityUtils.scaleViewByWidth(v, this.prototypeWidth, false)
            // Registers the row's child views under couponViewIds so that later lookups by those
            // ids find them.
            cacheViews(v, MixStreamCoupon1Row1ViewHolder.couponViewIds)
            container.addView(v)
            v
        } else {
            // Reused rows were set to GONE in onBindView, so they must be shown again here.
            container.getChildAt(idx).apply {
                visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun setCouponViewSize(couponViewSize: Int) {
        this.couponViewSize = couponViewSize
    }

    override fun updateNameText(tv: TextView?, couponItem: MixStreamCouponItems.CouponItem) {
        super.updateNameText(tv, couponItem)
    }

    override fun onBindView(data: MixStreamCouponItems, position: Int, view: View) {
        // Clearing the cache forces getCouponView to look up the container in the view for this
        // bind. Hiding every row keeps leftovers hidden: after three coupons, a bind with one
        // leaves rows two and three GONE.
        this.container = null
        (view.findViewById<View>(Ids.coupon_container) as ViewGroup?)?.let { c ->
            for (i in 0 until c.childCount) c.getChildAt(i).visibility = View.GONE
        }
        // The parent binding must run after the reset, or stale rows would stay visible.
        super.onBindView(data, position, view)
    }
}
