/*
 * Holds the tvArea TextView for a row that AreaAdapter binds.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R

class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView: TextView = itemView.findViewById(R.id.tvArea)
}
