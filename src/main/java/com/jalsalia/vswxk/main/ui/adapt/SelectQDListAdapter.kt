/*
 * Lists QD entries as text rows, each showing a name followed by its total count in parentheses.
 * The row at the position chosen at construction is coloured as selected and the rest as
 * unselected. setData copies the given entries into the adapter's own list, and a click on a row
 * reports that row's position to the listener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorRes
import app.res2.ResourceIds3
import app.res3.DimenRes
import com.jalsalia.vswxk.main.model.reponse.QDMultiEnumData

class SelectQDListAdapter(private val context: Context, mSelectPos: Int) : RecyclerView.Adapter<SelectQDListViewHolder>() {
    /**
     * Fixed for the adapter's lifetime because there is no setter, so moving the highlight needs a
     * new adapter.
     */
    private val selectedPos: Int
    private var itemClickListener: ((Int) -> Unit)? = null
    private val dataList: MutableList<QDMultiEnumData>

    init {
        selectedPos = mSelectPos
        dataList = ArrayList<QDMultiEnumData>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectQDListViewHolder {
        val view = LayoutInflater.from(context).inflate(ResourceIds3.item_select_qd_list,
                parent, false)
        return SelectQDListViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: SelectQDListViewHolder, position: Int) {
        if (position == selectedPos) {
            holder.nameText!!.setTextColor(
                    ContextCompat.getColor(context, DimenRes.selected_text))
        } else {
            holder.nameText!!.setTextColor(
                    ContextCompat.getColor(context, ColorRes.unselected_text))
        }
        // For example, name "A" with totalNum 3 shows "A (3)".
        holder.nameText!!.setText(dataList[position].name + " (" + dataList[position].totalNum + ")")
        // The click lambda keeps the position from this bind. setData rebinds every row, so the
        // position stays current after the data is replaced.
        holder.itemView.setOnClickListener { view: View ->
            if (null != itemClickListener) {
                itemClickListener!!.invoke(position)
            }
        }
    }

    fun setItemClickListener(mItemListener: ((Int) -> Unit)?) {
        itemClickListener = mItemListener
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setData(dataList: List<QDMultiEnumData>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }
}
