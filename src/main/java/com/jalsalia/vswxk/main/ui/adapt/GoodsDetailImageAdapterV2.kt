/*
 * Shows goods detail images as a list, wrapping each URL in a WrapItemData of type 6 for
 * GoodsDetailImageHolder.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailImageHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class GoodsDetailImageAdapterV2(private val mContext: Context) :
    RecyclerView.Adapter<GoodsDetailImageHolder>() {
    private var imageUrls: ArrayList<String>? = ArrayList()

    override fun onBindViewHolder(holder: GoodsDetailImageHolder, position: Int) {
        if (imageUrls?.get(position) != null) {
            holder.onBindViewHolder(
                position,
                WrapItemData(6, imageUrls?.get(position))
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsDetailImageHolder {
        // Holders are built with the adapter's context, not the parent's.
        return GoodsDetailImageHolder(mContext, parent)
    }

    override fun getItemCount(): Int {
        return if (imageUrls == null) 0 else imageUrls!!.size
    }

    /**
     * Replaces the current URLs; a null list leaves the adapter empty, and the whole list is
     * redrawn.
     */
    fun setData(detailImageList: List<String>?) {
        imageUrls?.clear()
        imageUrls?.addAll(detailImageList?:listOf())
        notifyDataSetChanged()
    }
}
