/*
 * Shows goods thumbnails, where the whole row view is the image itself. An entry marked empty
 * shows a placeholder drawable and calls secondaryAction on tap. Any other entry loads its small
 * image and calls primaryAction. The callbacks take no arguments, so callers cannot tell which row
 * was tapped. setData swaps in the caller's list and rebinds all rows.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import resources.DrawableIds
import resources.LayoutIds
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

class QDPictureAdapter(context: Context) : RecyclerView.Adapter<QDPictureViewHolder>() {
    private val context: Context
    private var items: List<GoodsListQueryEntity.GoodsListItemVo> = listOf()

    var primaryAction: (() -> Unit)? = null
    var secondaryAction: (() -> Unit)? = null

    init {
        this.context = context
    }

    override fun onBindViewHolder(holder: QDPictureViewHolder, position: Int) {
        val data = items[position]
        // Assumes the root of the item layout is a VipImageView; any other root throws
        // ClassCastException.
        val imageView = holder.itemView as VipImageView
        if(data._isEmpty){
            FrescoHelper.resourceRequest(imageView.context, DrawableIds.qdPictureEmpty)
                    .into(imageView)
            imageView.setOnClickListener { secondaryAction?.invoke() }
        }else{
            // With no small image, binding returns early. A recycled view then keeps its previous
            // image and click listener.
            val url = data.smallImage?:return
            // The image is requested at 72 by 72.
            FrescoHelper.urlRequest(url)
                    .options()
                    .resize(72,72)
                    .build()
                    .into(imageView)
            imageView.setOnClickListener { primaryAction?.invoke() }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QDPictureViewHolder {
        // Inflates with the parent's context rather than the stored one.
        val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.itemQdPicture,parent,false)
        return QDPictureViewHolder(view)

    }

    fun setData(listItemList: List<GoodsListQueryEntity.GoodsListItemVo>) {
        this.items = listItemList
        notifyDataSetChanged()
    }


}
