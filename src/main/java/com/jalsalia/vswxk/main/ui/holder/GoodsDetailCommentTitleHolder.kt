/*
 * Holds the comment section's title row, which is inflated from a fixed layout and needs no data
 * binding.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class GoodsDetailCommentTitleHolder(context: Context, parent: ViewGroup)
    : BaseViewHolder(LayoutInflater.from(context).inflate(ResourceIds3.goods_detail_comment_title, parent, false)) {


    /**
     * Left empty, so the row shows only what the inflated layout already contains.
     */
    override fun onBindViewHolder(position: Int, wrapItemData: WrapItemData?) {

    }

}
