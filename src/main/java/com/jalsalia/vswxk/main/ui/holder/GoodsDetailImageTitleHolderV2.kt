/*
 * A view holder for one image row in the goods detail list. It picks its picture from a Boolean
 * payload and attaches a click listener that was set beforehand.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class GoodsDetailImageTitleHolderV2(
    private val context: Context,
    parent: ViewGroup
) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.goods_detail_image_title_holder_v2, parent, false)) {
    private var imageView = itemView.findViewById<ImageView>(R.id.goods_detail_image_title_iv)
    private var clickListener: View.OnClickListener? = null

    /**
     * Call this before binding, because onBindViewHolder attaches whatever listener is stored at
     * that moment.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onBindViewHolder(position: Int, data: WrapItemData?) {
        val rawData = data?.data
        // A null or non-Boolean payload leaves the view untouched, including its previous listener
        // and image. True shows the video-preview button; false shows the background shape.
        if (rawData is Boolean) {
            itemView.setOnClickListener(clickListener)
            if (rawData) {
                imageView.setImageResource(R.drawable.product_detail_preview_video_btn)
            } else {
                imageView.setImageResource(R.drawable.product_detail_preview_shape_bg)
            }
        }
    }
}
