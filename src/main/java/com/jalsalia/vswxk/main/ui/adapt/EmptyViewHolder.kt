/*
 * Fills the empty-state card from an EmptyEntity: tip text, retry button text, visibility and
 * click, and an optional image.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import com.jalsalia.vswxk.main.model.entity.EmptyEntity

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tipView = itemView.findViewById<TextView>(ResourceIds2.emptyTipId)

    private val imageView = itemView.findViewById<ImageView>(ResourceIds2.emptyImageId)

    private val retryButton = itemView.findViewById<TextView>(ResourceIds2.retryButtonId)


    fun bind(emptyEntity: EmptyEntity, retryLoadClick: ((View) -> Unit)?) {
        tipView.text = emptyEntity.emptyTip
        retryButton.text = emptyEntity.retryLoadBtnText
        // The show flag controls only the retry button; the tip and image stay visible either way.
        if(emptyEntity.show){
            retryButton.visibility = View.VISIBLE
        } else{
            retryButton.visibility = View.GONE
        }
        retryButton.setOnClickListener {
            retryLoadClick?.invoke(it)
        }
        // A null imageRes leaves whatever image the view already shows, possibly from an earlier
        // bind.
        emptyEntity.imageRes?.let {
            imageView.setImageResource(it)
        }
    }

}
