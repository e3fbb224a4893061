/*
 * Shows the whole-net lowest-price card from its own layout and hands all binding to the shared
 * history-or-whole-net binder with the whole-net flag set.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalsalia.vswxk.main.model.entity.DordaNorLowestPriceGoodsItem
import app.res2.ResourceIds3

open class DordaNorLowestWholeNetHolder : DordaNorLowestHistoryHolder {
    constructor(context: Context, view: View) : super(context, view)
    /**
     * Both creation paths inflate the same layout and run initView, so the cached views exist
     * whichever path the adapter uses.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.dordaNorLowestWholeNet, parent, false)) {
        initView(itemView)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.dordaNorLowestWholeNet, parent, false)
        initView(view)
        return view
    }

    override fun onBindView(data: DordaNorLowestPriceGoodsItem, position: Int, view: View) {
        // Passing true selects the whole-net branch of the shared binder.
        bindHistoryOrWholeView(data, position, view,true)
    }
}
