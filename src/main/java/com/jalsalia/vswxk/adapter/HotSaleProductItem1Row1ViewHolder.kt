/*
 * Looks up the row's image, share-button title, rank icon and price views once, when the holder is
 * created, so HotSaleProductItem1Row1Adapter can fill them on every bind without repeating the
 * lookups.
 */
package com.jalsalia.vswxk.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class HotSaleProductItem1Row1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image = itemView.findViewById<VipImageView>(R.id.product_image)
    val title = itemView.findViewById<TextView>(R.id.product_share_btn)
    val rankIcon = itemView.findViewById<ImageView>(R.id.product_rank_icon)
    val price = itemView.findViewById<TextView>(R.id.product_price)
}
