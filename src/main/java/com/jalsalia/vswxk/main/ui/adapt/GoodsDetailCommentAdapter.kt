/*
 * Single-row vlayout delegate showing the goods comment block: one holder of view type 5, bound
 * with whatever WrapItemData setItemData last supplied.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.ViewGroup
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailCommentHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class GoodsDetailCommentAdapter() : BaseDelegateAdapter() {
    /**
     * Points to the holder most recently created.
     */
    private var commentHolder: GoodsDetailCommentHolder? = null
    /**
     * Null when built with the no-argument constructor; onCreateViewHolder then uses the parent's
     * context.
     */
    private var context : Context? = null
    private var itemData : WrapItemData? = null
    private var goodInfoListener : GoodsDetailGoodInfoAdapter.GoodInfoListener? = null

    constructor(context: Context, goodInfoListener: GoodsDetailGoodInfoAdapter.GoodInfoListener?) : this() {
        this.context = context
        this.goodInfoListener = goodInfoListener
    }

    fun setItemData(itemData: WrapItemData?) {
        this.itemData = itemData
        // The row count is fixed at 1, so a full refresh just rebinds that row with the new data,
        // null included.
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder receives itemData as is, so it must handle null before setItemData is called.
        holder!!.onBindViewHolder(position, itemData)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        commentHolder = GoodsDetailCommentHolder(context ?: parent.context, parent, goodInfoListener)

        return commentHolder!!
    }

    override fun getItemViewType(position: Int): Int {
        return 5
    }

    override fun getItemCount(): Int {
        return 1
    }
}
