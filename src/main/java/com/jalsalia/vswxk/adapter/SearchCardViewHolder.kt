/*
 * Holds the keyword label, found once in the inflated row, which SearchCardAdapter fills on each
 * bind.
 */
package com.jalsalia.vswxk.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R

class SearchCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val keyword: TextView = itemView.findViewById(R.id.search_keyword)
}
