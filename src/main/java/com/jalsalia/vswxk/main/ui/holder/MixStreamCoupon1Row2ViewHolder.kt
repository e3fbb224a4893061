/*
 * Fills coupon slots that already exist in the layout's coupon container, two by default, and
 * never inflates new ones. getCouponViewSize returns the stored count, not the data size.
 * setCouponViewSize can change that count. getCouponView returns the child at the requested index
 * from a container cached for the current bind. The holder also shows or hides the extra brand
 * logo together with the logo.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import res.Ids
import res.Layouts

class MixStreamCoupon1Row2ViewHolder : MixStreamCoupon1Row1ViewHolder {

    private var layoutId = Layouts.mix_stream_coupon_1row2

    /**
     * Returned as is by getCouponViewSize, whatever the number of coupons in the data.
     */
    private var couponViewSize = 2


    private var container: ViewGroup? = null

    constructor(context: Context, view: View) : super(context, view)
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context, inflater.inflate(Layouts.mix_stream_coupon_1row2, parent, false)){
        initView(this.itemView)
    }

    override fun SimpleDraweeView.adjustLogoView(show: Boolean, cacheViews: SparseArray<View>?) {
        val visibility = if (show) View.VISIBLE else View.GONE
        this.visibility = visibility
        val view =findViewById(cacheViews, Ids.brand_logo_extra)
        view?.visibility = visibility
    }

    override fun getCouponViewSize(): Int {
        return couponViewSize
    }

    /**
     * idx must be below the container's child count, because slots are never created here. A
     * layout without a coupon container throws at !!.
     */
    override fun getCouponView(layout: View, idx: Int): View {
        var container = this.container
        if (container == null) {
            container = layout.findViewById<View>(Ids.coupon_container) as ViewGroup?
            this.container = container
        }
        return container!!.getChildAt(idx)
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

    override fun onBindView(data: MixStreamCouponItems, position: Int, view: View) {
        // Forces a fresh container lookup in the view being bound.
        this.container = null
        super.onBindView(data, position, view)
    }
}
