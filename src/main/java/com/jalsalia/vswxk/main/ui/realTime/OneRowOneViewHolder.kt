/*
 * Holds the row views that the ranked-goods adapter binds. They are looked up once when the row is
 * created, and the non-null types mean the layout must contain all four ids.
 */
package com.jalsalia.vswxk.main.ui.realTime

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class OneRowOneViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rootView: View = view
    val productImage: VipImageView = view.findViewById(ResourceIds2.productImage)
    val rankView: TextView = view.findViewById(ResourceIds2.rankText)
    val productSale: TextView = view.findViewById(ResourceIds2.productSale)
    val productAmount: TextView = view.findViewById(ResourceIds2.productAmount)
}
