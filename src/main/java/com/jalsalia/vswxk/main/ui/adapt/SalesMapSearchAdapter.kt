/*
 * Backs a BaseAdapter list of SalesMapSearchItem keyword search results, filled through setData or
 * emptied through clear, and each of these refreshes the view. getView reuses convertView with a
 * holder stored in the view's tag. It shows name and address with the current keyword highlighted
 * and reports a tapped row to dataChangedListener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.model.entity.SalesMapSearchItem
import java.util.ArrayList

/**
 * 关键词搜索结果列表
 */
class SalesMapSearchAdapter(private val mContext:Context) : BaseAdapter(), Filterable {
    val list: MutableList<SalesMapSearchItem> = ArrayList()
    var dataChangedListener: DataChangedListener? = null
    /**
     * Text to highlight in each row; null or empty shows plain text.
     */
    var keyword:String? = null

    fun setData(dataList: List<SalesMapSearchItem>) {
        list.clear()
        list.addAll(dataList)
        notifyDataSetChanged()
    }

    fun clear(){
        list.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getFilter(): Filter {
        return SearchFilter()
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Ids are just positions, so they are not stable across setData calls.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view:View
        val viewHolder:ItemViewHolder?
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_salesman_keyword_search_layout, parent,false)
            viewHolder = ItemViewHolder()
            viewHolder.titleView = view.findViewById(R.id.address_title)
            viewHolder.detailView = view.findViewById(R.id.address_detail)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ItemViewHolder?
        }

        val item = list[position]
        if(!TextUtils.isEmpty(keyword)){
            val keywords = ArrayList<String>()
            // The single keyword is wrapped in a list for StringUtils.highlightList, which
            // receives #222222 for both address and name.
            keywords.add(keyword!!)
            viewHolder?.detailView?.text = StringUtils.highlightList(item.address,keywords,"#222222")
            viewHolder?.titleView?.text = StringUtils.highlightList(item.name,keywords,"#222222")
        }else{
            viewHolder?.detailView?.text = item.address
            viewHolder?.titleView?.text = item.name
        }
        // Reassigned on each call, so the click reports this position's item even when the view is
        // recycled.
        view.setOnClickListener {
            dataChangedListener?.onDataChanged(item)
        }
        return view
    }

    interface DataChangedListener {
        fun onDataChanged(item: SalesMapSearchItem?)
    }

    private class ItemViewHolder {
        var titleView:TextView? = null
        var detailView:TextView? = null
    }

    private class SearchFilter:Filter(){
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            return SearchFilterResults()
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

        }

        private class SearchFilterResults:FilterResults(){

        }

    }
}
