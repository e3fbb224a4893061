/*
 * Holds a suggestion card's title view, looked up once here so onBindViewHolder can set it
 * directly.
 */
package com.jalsalia.vswxk.adapter

import app.res2.ResourceIds2
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SearchTermSuggestCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(ResourceIds2.suggestWordText)
}
