/*
 * Resolves the image, share-button title, product name and price views once per holder, for
 * HotSaleProductItem1Row2Adapter to fill on each bind; it has no rank icon.
 */
package com.jalsalia.vswxk.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class HotSaleProductItem1Row2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image = itemView.findViewById<VipImageView>(R.id.product_image)
    val title = itemView.findViewById<TextView>(R.id.product_share_btn)
    val subtitle = itemView.findViewById<TextView>(R.id.product_name)
    val price = itemView.findViewById<TextView>(R.id.product_price)
}
