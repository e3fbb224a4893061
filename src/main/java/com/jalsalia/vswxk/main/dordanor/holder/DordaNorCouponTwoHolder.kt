/*
 * Binds two coupon cards, taken as the first two children of the coupon container, on top of the
 * single-row binding. The container is cleared on each bind so it is found again in the view being
 * bound, and the logo toggle leaves content margins unchanged.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.ResourceIds2
import app.res2.ResourceIds3

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.facebook.drawee.view.SimpleDraweeView
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem

/**
 * 双排拼单行布局 适用于2排布局
 */
class DordaNorCouponTwoHolder : DordaNorCouponOneHolder {

    override var layoutId: Int = ResourceIds3.dordaNorCouponTwo

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context = context,
            view = inflater.inflate(ResourceIds3.dordaNorCouponTwo, parent, false)) {
        initView(itemView)
    }

    override var couponViewSize: Int = 2
    /**
     * idx is 0 or 1 here, and each value maps straight to the container child at that position.
     */
    override fun getCouponView(layout: View, idx: Int): View {
        val container = this.container ?: (layout.findViewById<View>(ResourceIds2.couponContainer) as ViewGroup).also {
            this.container = it
        }
        return container.getChildAt(idx)
    }

    override fun SimpleDraweeView.adjustLogoView(show: Boolean, cacheViews: SparseArray<View>?) {
        val visibility = if (show) View.VISIBLE else View.GONE
        this.visibility = visibility
        cacheViews?.findViewById<View>(ResourceIds2.couponLogoDivider)?.visibility = visibility
    }

    constructor(context: Context, view: View) : super(context, view)

    override fun onBindView(data: DordaNorCouponItem, position: Int, view: View) {
        container = null
        super.onBindView(data, position, view)
    }

}
