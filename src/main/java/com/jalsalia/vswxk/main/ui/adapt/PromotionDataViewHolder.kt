/*
 * Looks up the three sub-views of a promotion row once, when the holder is created. It then finds
 * a label and a value TextView inside each sub-view, so the adapter can set texts without
 * repeating the lookups.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import resources.ViewIds

class PromotionDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val topItem: View = itemView.findViewById(ViewIds.topItem)
    private val middleItem: View = itemView.findViewById(ViewIds.middleItem)
    private val bottomItem: View = itemView.findViewById(ViewIds.bottomItem)
    /**
     * The same two ids are searched inside each sub-view, so each sub-layout must contain its own
     * itemLabel and itemValue views.
     */
    val topLabel: TextView = topItem.findViewById(ViewIds.itemLabel)
    val topValue: TextView = topItem.findViewById(ViewIds.itemValue)
    val middleLabel: TextView = middleItem.findViewById(ViewIds.itemLabel)
    val middleValue: TextView = middleItem.findViewById(ViewIds.itemValue)
    val bottomLabel: TextView = bottomItem.findViewById(ViewIds.itemLabel)
    val bottomValue: TextView = bottomItem.findViewById(ViewIds.itemValue)
}
