package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.reponse.QDVipListData

/**
 * Recommended goods lists (QD), one row each: title, type name, the first goods pictures and the
 * goods count. A tap on the row or on a picture opens the list; price_view shares it.
 */
class RecommendQDAdapter(
    private val context: Context,
    private val shareClickListener: (QDVipListData) -> Unit,
    private val itemClickListener: (QDVipListData) -> Unit
) : RecyclerView.Adapter<RecommendQDViewHolder>() {

    private val items = mutableListOf<QDVipListData>()

    /**
     * Replaces all rows.
     */
    fun setData(dataList: List<QDVipListData>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendQDViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_qd, parent, false)
        return RecommendQDViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecommendQDViewHolder, position: Int) {
        val data = items[position]
        holder.titleView.text = data.title
        holder.tagView.text = data.name
        holder.countView.text = data.totalNum.toString()
        holder.itemView.setOnClickListener { itemClickListener(data) }
        holder.priceView.setOnClickListener { shareClickListener(data) }

        // A new picture adapter per bind, so its callbacks open this row's list. At most 4
        // pictures are shown, as on the user's own lists.
        val pictureAdapter = QDPictureAdapter(context)
        pictureAdapter.primaryAction = { itemClickListener(data) }
        pictureAdapter.secondaryAction = { itemClickListener(data) }
        holder.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.recyclerView.adapter = pictureAdapter
        val pictureList = data.itemList
        pictureAdapter.setData(if (pictureList.size > 4) pictureList.subList(0, 4) else pictureList)
    }
}
