/*
 * Holds a title row in a RecyclerView. setClickListener attaches the given listener, or clears it
 * when null, on the title text only, not on the whole row.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.res2.ResourceIds2
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class QDMyTitleViewHolder  constructor (itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleLayout = itemView.findViewById<View>(ResourceIds2.tl_content)
    private val titleView = itemView.findViewById<TextView>(ResourceIds2.mTitle)

    fun setClickListener(clickListener: View.OnClickListener?) {
        titleView.setOnClickListener(clickListener)
    }
}
