/*
 * Caches the title, tag, price and count TextViews and a nested RecyclerView for one row. They are
 * looked up once, and because the fields are non-null, any missing id fails at construction.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2

class RecommendQDViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    val titleView: TextView = itemView.findViewById(ResourceIds2.title_view)
    val recyclerView: RecyclerView = itemView.findViewById(ResourceIds2.recycler_view)
    val tagView: TextView = itemView.findViewById(ResourceIds2.tag_view)
    val priceView: TextView = itemView.findViewById(ResourceIds2.price_view)
    val countView: TextView = itemView.findViewById(ResourceIds2.count_view)

}
