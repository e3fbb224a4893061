/*
 * Shows cover images with a check mark on the row whose index equals selectedPosition. Taps are
 * forwarded to clickListener with the item and its position. The adapter never moves the mark
 * itself, so the caller must call setSelectedPosition. setData appends to the list rather than
 * replacing it.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import resources.DrawableIds
import resources.LayoutIds
import com.jalsalia.vswxk.main.model.reponse.QDCreateConfigData
import app.action.ActivityItemClickAction

class QDCoverAdapter(context: Context) : RecyclerView.Adapter<QDCoverViewHolder>() {
    private val items = mutableListOf<QDCreateConfigData>()
    private val context: Context
    /**
     * Starts at 0, so the first cover shows checked as soon as data arrives. A value outside the
     * list range checks no row.
     */
    private var selectedPosition = 0
    var clickListener: ActivityItemClickAction? = null

    init {

        this.context = context
    }


    override fun onBindViewHolder(holder: QDCoverViewHolder, position: Int) {
         val data = items[position]
        // The image is resized to 187 by 59, fitted centered, and faded in.
        FrescoHelper.urlRequest(data.imageUrl)
                .options()
                .resize(187,59)
                .build()
                .fitCenter()
                .fadeIn()
                .into(holder.coverImage)
        // Both branches set the icon, which clears a stale mark left on a recycled holder.
        if(selectedPosition==position){
            holder.checkIcon.setImageResource(DrawableIds.qdCoverChecked)
        }else{
            holder.checkIcon.setImageResource(DrawableIds.qdCoverUnchecked)
        }
        holder.itemView.setOnClickListener { clickListener?.invoke(data,position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QDCoverViewHolder {
        val inflate = LayoutInflater.from(this.context).inflate(LayoutIds.itemQdCover,parent,false)
        return QDCoverViewHolder(inflate)
    }

    override fun getItemCount(): Int {
       return  items.size
    }

    /**
     * A full rebind is used because both the old and the new selected rows need their icons
     * redrawn.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Adds to the existing items, so calling it twice with the same list shows every cover twice.
     */
    fun setData(qdCoverList: List<QDCreateConfigData>) {
        items.addAll(qdCoverList)
        notifyDataSetChanged()
    }


}
