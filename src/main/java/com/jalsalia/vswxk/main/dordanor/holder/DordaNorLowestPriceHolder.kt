/*
 * Shows two side-by-side goods panels, the left bound as non-whole-net data and the right as
 * whole-net data, each with a title and up to two goods slots. initView scales the root to a
 * 351-wide design and caches every goods-slot child found in both containers. onBindView stores
 * the item and position, then sends each container through bindLeftOrRight. That method hides a
 * container whose data or goods list is missing, or fills its title and its slots through the
 * inherited binder.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synerel.sdk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.DordaNorHiddenCouponGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorLowestPriceGoodsItem
import app.res2.ResourceIds2
import app.res2.ResourceIds3

class DordaNorLowestPriceHolder : DordaNorLowestHistoryHolder {

    companion object {
        /**
         * These are the IDs of the two goods-slot views inside each container, in slot order;
         * initView caches them and bindHistoryOrWholeChildren fills them.
         */
        private val items = intArrayOf(ResourceIds2.goodsItemFirst, ResourceIds2.goodsItemSecond)
    }

    constructor(context: Context, view: View) : super(context, view)

    /**
     * This constructor inflates without attaching to the parent so the adapter can add the view
     * itself; initView must run here because this path skips onCreateView.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.dordaNorLowestPrice, parent, false)) {
        initView(itemView)
    }


    private fun bindLeftOrRight(parent: ViewGroup, isWholeNet: Boolean) {
        val leftOrRight = getNestPriceGoodsItem(isWholeNet)
        val list: List<DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem>? = leftOrRight?.goodsItem
        // The container is set INVISIBLE rather than GONE, so the left and right columns keep
        // their space and positions.
        if (leftOrRight == null || list.isNullOrEmpty()) {
            parent.visibility = View.INVISIBLE
        } else {
            leftOrRight.bindTitle(parent, isWholeNet)
            bindHistoryOrWholeChildren(list, parent, items, isWholeNet)
        }
    }

    override fun DordaNorLowestPriceGoodsItem.NestPriceGoodsItem.bindTitle(view: View, isWholeNet: Boolean) {
        val titleView = view.findViewById<TextView>(ResourceIds2.tvTitle)
        // The title starts hidden and is shown only for a non-empty title, so a reused view never
        // shows a stale or empty title row.
        titleView.visibility = View.GONE
        if (!this.title.isNullOrEmpty()) {
            titleView.text = this.title
            titleView.visibility = View.VISIBLE
        }
    }

    override fun initView(view: View) {
        DensityUtils.scaleViewByWidth(view, 351, false)
        // Scaling applies to any view, but the container lookups below need a ViewGroup, so any
        // other root skips caching.
        if (view !is ViewGroup) return
        val containers = intArrayOf(ResourceIds2.leftContainer, ResourceIds2.rightContainer)
        for (container in containers) {
            val viewGroup = view.findViewById<ViewGroup>(container)
            for (x in items) {
                val childView = viewGroup.findViewById<View>(x)
                if (childView != null) {
                    // Missing slot IDs are skipped, so a layout with fewer slots still caches the
                    // rest.
                    cacheViews(childView, DordaNorLowestHistoryHolder.viewId)
                }
            }
        }
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.dordaNorLowestPrice, parent, false)
        initView(view)
        return view
    }

    override fun onBindView(data: DordaNorLowestPriceGoodsItem, position: Int, view: View) {
        // The item and position must be stored before binding, because bindLeftOrRight reads the
        // item back through getNestPriceGoodsItem.
        this.data = data
        this.pos = position
        val leftContainer = view.findViewById<ViewGroup>(ResourceIds2.leftContainer)
        bindLeftOrRight(leftContainer, isWholeNet = false)
        val rightContainer = view.findViewById<ViewGroup>(ResourceIds2.rightContainer)
        bindLeftOrRight(rightContainer, isWholeNet = true)
    }

}
