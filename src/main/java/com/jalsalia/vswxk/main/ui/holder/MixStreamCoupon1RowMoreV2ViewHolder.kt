/*
 * A coupon row variant that shows at most two coupons from its own layout. Each coupon view is a
 * child of a container that is looked up lazily and reset on every bind, and the coupon field is
 * turned off.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems

class MixStreamCoupon1RowMoreV2ViewHolder : MixStreamCoupon1Row1V2ViewHolder {
    private var container: ViewGroup? = null
    private var layoutId: Int = ResourceIds3.mixStreamCoupon1RowMoreV2Layout
    protected override fun getLayoutId(): Int = layoutId
    protected override fun setLayoutId(layoutId: Int) { this.layoutId = layoutId }
    /**
     * Caps the count at two: five coupons give 2, one gives 1, and null data or a null list gives
     * 0.
     */
    protected override fun getCouponViewSize(): Int {
            val data: MixStreamCouponItems? = data
            return data?.couponItem?.let {
                if (it.size > 2) 2 else it.size
            } ?: 0
        }

    constructor(context: Context, view: View) : super(context, view)

    /**
     * Inflates the fixed layout without attaching it to parent, then runs initView on the new item
     * view.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(ResourceIds3.mixStreamCoupon1RowMoreV2Layout, parent, false)
    ) {
        initView(itemView)
    }

    /**
     * The container is found once per bind and reused for later indexes. idx must name an existing
     * child, otherwise the !! throws.
     */
    protected override fun getCouponView(layout: View, idx: Int): View {
        if (container == null) {
            container = layout.findViewById(ResourceIds2.couponContainer)
        }
        val v = container!!.getChildAt(idx)!!
        cacheViews(v, MixStreamCoupon1Row1ViewHolder.couponViewIds)
        return v
    }

    protected override fun updateNameText(
        tv: TextView?,
        couponItem: MixStreamCouponItems.CouponItem
    ) {
        super.updateNameText(tv, couponItem)
    }

    override fun onBindView(data: MixStreamCouponItems, position: Int, view: View) {
        // Clearing the cached container first makes getCouponView look it up again for this bind
        // instead of keeping a container from an earlier lookup.
        container = null
        super.onBindView(data, position, view)
    }

    protected override fun isNeedShowCouponField(): Boolean = false
}
