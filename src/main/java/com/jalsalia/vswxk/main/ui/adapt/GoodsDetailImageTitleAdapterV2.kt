/*
 * Single-row vlayout delegate for the title above the detail images; its one holder is rebound
 * with the WrapItemData from setItemData, and the view type follows that data's itemType.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailImageTitleHolderV2
import com.jalsalia.vswxk.productitem.model.WrapItemData

class GoodsDetailImageTitleAdapterV2 : BaseDelegateAdapter() {
    private var clickListener : View.OnClickListener ?= null
    private var context : Context? = null
    private var itemData : WrapItemData ?= null
    private var titleView : View? = null

    fun setItemData(itemData: WrapItemData?) {
        this.itemData = itemData
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Falls back to type 3 while no data has been set.
        return itemData?.itemType ?: 3
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBindViewHolder(position, itemData)
    }

    override fun onDestroy() {

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // The holder gets the stored context when present, else the parent's, and gets the stored
        // click listener only at creation.
        val titleHolder = GoodsDetailImageTitleHolderV2(context ?: viewGroup.context, viewGroup)
        titleHolder.setClickListener(clickListener)
        // Keeps the view of the most recently created holder.
        titleView = titleHolder.itemView
        return titleHolder
    }

    override fun getItemCount(): Int {
        return 1
    }
}
