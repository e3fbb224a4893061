/*
 * Supplies a one-row section to a vlayout delegate list that shows related recommendations on a
 * product detail page. The row is a GoodsDetailRecommendHolder, and setItemData stores new data
 * and redraws the row.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.ViewGroup
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailRecommendHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

/**
 * 商品详情-相关推荐
 */
class NewRecommendAdapter() : BaseDelegateAdapter() {
    private var context: Context? = null
    private var itemData: WrapItemData? = null

    constructor(context: Context) : this() {
        this.context = context
    }

    fun setItemData(itemData: WrapItemData?) {
        this.itemData = itemData
        notifyDataSetChanged()
    }

    fun hasData(): Boolean = itemData != null

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder receives the stored itemData, which is null until setItemData gives it a
        // value.
        holder.onBindViewHolder(position, itemData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Falls back to the parent's context when the no-argument constructor was used.
        return GoodsDetailRecommendHolder(context ?: parent.context, parent)
    }

    /**
     * Always one row, even without data; hasData tells callers whether any data has been set.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 4
    }
}
