/*
 * Holds the single name TextView of a QD list row, looked up once when the holder is created.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2

class SelectQDListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameText: TextView?

    init {
        nameText = itemView.findViewById(ResourceIds2.qd_name_text)
    }
}
