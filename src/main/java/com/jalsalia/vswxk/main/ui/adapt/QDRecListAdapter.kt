package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.reponse.QDVipListData

/**
 * The recommended goods lists (QD) shown in a row on the QD list page: title, type name, the first
 * goods pictures and the goods count. A tap on the card or a picture calls the click listener,
 * price_view the share listener, each with the card's QDVipListData. Entries of another type are
 * left blank.
 */
class QDRecListAdapter(
    private val context: Context,
    private val clickListener: ((Any?) -> Unit)?,
    private val shareClickListener: ((Any?) -> Unit)?
) : RecyclerView.Adapter<QDRecListViewHolder>() {

    private val items = mutableListOf<Any>()

    /**
     * Replaces all cards.
     */
    fun setData(dataList: List<Any>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QDRecListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_qd, parent, false)
        return QDRecListViewHolder(view)
    }

    override fun onBindViewHolder(holder: QDRecListViewHolder, position: Int) {
        val data = items[position] as? QDVipListData
        if (data == null) {
            holder.titleView.text = ""
            holder.tagView.text = ""
            holder.countView.text = ""
            holder.itemView.setOnClickListener(null)
            holder.priceView.setOnClickListener(null)
            holder.recyclerView.adapter = null
            return
        }
        holder.titleView.text = data.title
        holder.tagView.text = data.name
        holder.countView.text = data.totalNum.toString()
        holder.itemView.setOnClickListener { clickListener?.invoke(data) }
        holder.priceView.setOnClickListener { shareClickListener?.invoke(data) }

        // A new picture adapter per bind, so its callbacks report this card. At most 4 pictures
        // are shown, as on the user's own lists.
        val pictureAdapter = QDPictureAdapter(context)
        pictureAdapter.primaryAction = { clickListener?.invoke(data) }
        pictureAdapter.secondaryAction = { clickListener?.invoke(data) }
        holder.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.recyclerView.adapter = pictureAdapter
        val pictureList = data.itemList
        pictureAdapter.setData(if (pictureList.size > 4) pictureList.subList(0, 4) else pictureList)
    }
}
