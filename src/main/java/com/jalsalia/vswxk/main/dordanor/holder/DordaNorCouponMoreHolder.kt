/*
 * Shows a horizontally scrolling row whose card count follows the bound item's coupon list,
 * reusing the single-row binding. The base loop asks getCouponView for each index. Indexes past
 * the container's children inflate, scale, cache and append a new card, while existing cards are
 * reused and made visible. After the base bind, hackScroll hides cards left over from an earlier,
 * longer list and scrolls back to the start.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.ResourceIds2
import app.res2.ResourceIds3

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView

import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row1ViewHolder

class DordaNorCouponMoreHolder : DordaNorCouponOneHolder, View.OnClickListener {

    override var container: ViewGroup? = null
    /**
     * Grows the container on demand. With 2 children and idx 2, a card is inflated through
     * inflater, scaled to prototypeWidth, cached and appended. With idx 1 the existing child is
     * reused and made visible again, because hackScroll may have hidden it.
     */
    override fun getCouponView(layout: View, idx: Int): View {
        val container = this.container ?: (layout.findViewById<View>(ResourceIds2.couponContainer) as ViewGroup).also {
            this.container = it
        }
        return if (idx >= container.childCount) {
            inflater!!.inflate(ResourceIds3.dordaNorCouponMoreItem, container, false).also {
                DensityUtils.scaleViewByWidth(it, prototypeWidth, false)
                it.cacheViews(MixStreamCoupon1Row1ViewHolder.couponViewIds)
                container.addView(it)
            }
        } else {
            container.getChildAt(idx).also {
                it.visibility = View.VISIBLE
            }
        }
    }

    constructor(context: Context, view: View) : super(context, view)

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context = context,
            view = inflater.inflate(ResourceIds3.dordaNorCouponMore, parent, false)) {
        // Set before initView, whose loop over three cards may need to inflate cards through
        // getCouponView.
        this.inflater = inflater
        initView(itemView)
    }

    private var inflater: LayoutInflater? = null


    /**
     * The getter follows the bound list, so 5 coupons give 5 cards; with no data or no list, as
     * during initView, it falls back to 3.
     */
    override var couponViewSize: Int = 3
        get() = data?.couponItem?.size?:3


    /**
     * Example: binding 3 coupons after a bind of 5 leaves children 3 and 4 set to gone.
     */
    private fun ViewGroup?.hackScroll() {
        this ?: return
        val couponViewSize = couponViewSize
        if (couponViewSize < childCount) {
            for (i in couponViewSize until childCount) {
                getChildAt(i).visibility = View.GONE
            }
        }
        (parent as? HorizontalScrollView)?.scrollTo(0, 0)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        return inflater.inflate(ResourceIds3.dordaNorCouponMoreView, parent, false).also {
            initView(it)
        }
    }

    override var layoutId: Int = ResourceIds3.dordaNorCouponMore



    /**
     * data is stored before the base call so couponViewSize already reflects the new list.
     * container is cleared so it is looked up again in the view being bound.
     */
    override fun onBindView(data: DordaNorCouponItem, position: Int, view: View) {
        this.data = data
        pos = position
        container = null
        view.findViewById<View>(ResourceIds2.couponMore).setOnClickListener(this)
        super.onBindView(data, position, view)
        container.hackScroll()//修正已有容器的方法
    }

    override fun ImageView.adjustBelowShareIcon() {
        val width = MixStreamCoupon1Row1ViewHolder.dim63
        if (this.minimumWidth != width) {
            this.minimumWidth = width
            this.maxWidth = width
        }
    }

    /**
     * Unlike the base version, only the logo and its divider are toggled; the content children's
     * left margins are not touched.
     */
    override fun SimpleDraweeView.adjustLogoView(show: Boolean, cacheViews: SparseArray<View>?) {
        val visibility = if (show) View.VISIBLE else View.GONE
        this.visibility = visibility
        cacheViews?.findViewById<View>(ResourceIds2.couponLogoDivider)?.visibility = visibility
    }

}
