/*
 * Holds a recommendation title row in a RecyclerView. setClickListener attaches a non-null
 * listener to the title text only, not to the whole row.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.res2.ResourceIds2
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class QDRecTitleViewHolder  constructor (itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleLayout = itemView.findViewById<View>(ResourceIds2.tl_content)
    private val titleView = itemView.findViewById<TextView>(ResourceIds2.mRecTitle)

    fun setClickListener(onClickListener: View.OnClickListener) {
        titleView.setOnClickListener(onClickListener)
    }
}
