/*
 * Holds the four views of one brand list row. They are found by id once, when the holder is
 * created, so BrandListAdapter can bind to them without searching the layout again.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class BrandListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rankImageView: ImageView = itemView.findViewById(R.id.ivRankNo)
    val productImageView: VipImageView = itemView.findViewById(R.id.ivCallProductRecommendPic)
    val productSales: TextView = itemView.findViewById(R.id.tvCallProductRecommendSalesVolume)
    val shareView: TextView = itemView.findViewById(R.id.tvCallProductRecommendSharePrice)
}
