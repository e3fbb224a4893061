/*
 * Holds a row's product image and goods name views, looked up once. The image view is what the
 * adapter hands to its click listener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import app.res2.ResourceIds2

class QueryAvailableProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val productImage:VipImageView = itemView.findViewById(ResourceIds2.product_image)
    val goodsName:TextView = itemView.findViewById(ResourceIds2.goods_name)
}
