/*
 * Shows category labels in a RecyclerView with at most one label selected at a time. Every
 * holder's item view shares one click listener, which reads back the label that the holder's bind
 * stored in the view tag. The listener toggles the selection, passes the new selection to the
 * registered callback and rebinds all rows so the old and new highlights update. Setting items
 * also rebinds every row.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem

class SearchHeadImgLabelAdapter :
    RecyclerView.Adapter<SearchHeadImgLabelHolder>() {
    /**
     * Created from the first parent's context and reused for every later holder.
     */
    private var inflater: LayoutInflater? = null
    // Clicking the selected label again clears the selection
    private val clickListener: View.OnClickListener = View.OnClickListener {
        val tag = it.tag
        if (tag is CategoryLabelItem) {
            selectedItem = if (selectedItem == tag) null else tag
            // The callback gets null when the tap cleared the selection.
            onLabelSelected?.invoke(selectedItem)
            notifyDataSetChanged()
        }
    }

    var items: List<CategoryLabelItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Compared with == during binding, so an equal label in a replaced items list still shows as
     * selected.
     */
    private var selectedItem: CategoryLabelItem? = null

    private var onLabelSelected: ((CategoryLabelItem?) -> Unit)? = null

    override fun onBindViewHolder(holder: SearchHeadImgLabelHolder, position: Int) {
        items[position].let {
            holder.bind(it, it == selectedItem)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchHeadImgLabelHolder {
        return SearchHeadImgLabelHolder(parent,
            (inflater ?: LayoutInflater.from(parent.context).also { inflater = it })
        ).also {
            it.itemView.setOnClickListener(clickListener)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnLabelSelectedListener(listener: ((CategoryLabelItem?) -> Unit)?) {
        this.onLabelSelected = listener
    }

}
