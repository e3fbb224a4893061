/*
 * Shows a list of area items, each bound to one TextView in item_area. setData replaces the whole
 * list and redraws everything.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R

class AreaAdapter(private val context: Context) : RecyclerView.Adapter<AreaViewHolder>() {

    private val areas: MutableList<Any> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false)
        return AreaViewHolder(view)
    }

    override fun getItemCount(): Int {
        return areas.size
    }

    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        val area = areas[position]
        // Items are cast to CharSequence, so a non-text item throws ClassCastException here and a
        // null item shows empty text.
        holder.textView.text = area as CharSequence?
    }

    /**
     * The old items are cleared first, so passing an empty list empties the view.
     */
    fun setData(areaList: List<Any>) {
        areas.clear()
        areas.addAll(areaList)
        notifyDataSetChanged()
    }
}
