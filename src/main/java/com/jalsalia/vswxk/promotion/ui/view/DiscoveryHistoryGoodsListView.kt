/*
 * Shows a horizontal, single-select list of ad goods. The view inflates its layout and sets up a
 * horizontal RecyclerView with 6dp spacing. It then forwards data, the click listener and
 * selection calls to a private adapter. Selection lives in each entity's isSelected flag: a tap or
 * itemSelected clears every flag, sets one, and redraws all rows.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.R
import app.image.FrescoHelper
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

class DiscoveryHistoryGoodsListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val recyclerView: RecyclerView
    private val mAdapter: HistoryGoodsListAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.item_discovery_history_ad_goods_list_view, this)
        recyclerView = findViewById(R.id.recyclerView)
        mAdapter = HistoryGoodsListAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
        // The 6dp spacing is converted to pixels once, when the view is created.
        recyclerView.addItemDecoration(HorizontalItemDecorationV2(AndroidUtils.dipToPxApplication(6f), true, true))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(adList: List<AdGoodsListVoEntity>) {
        // The adapter copies the references into its own list and redraws everything; isSelected
        // flags on the given entities are kept as they are.
        mAdapter.setData(adList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, so a later setData clears and refills what an earlier caller
     * holds.
     */
    fun getData(): List<AdGoodsListVoEntity> = mAdapter.list

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mAdapter.onItemClickListener = onItemClickListener
    }

    fun itemSelected(position: Int) {
        // Selecting by position does not call the click listener; an out-of-range position clears
        // every selection and selects nothing.
        mAdapter.itemSelected(position)
    }

    interface OnItemClickListener {
        fun onItemClick(adGoods: AdGoodsListVoEntity?)
    }

    private class HistoryGoodsListAdapter(private val context: Context) :
        RecyclerView.Adapter<HistoryGoodsViewHolder>() {
        val list: MutableList<AdGoodsListVoEntity> = mutableListOf()
        var onItemClickListener: OnItemClickListener? = null

        fun setData(adList: List<AdGoodsListVoEntity>) {
            list.clear()
            list.addAll(adList)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryGoodsViewHolder {
            val convertView = LayoutInflater.from(context).inflate(
                R.layout.item_discovery_history_ad_goods, parent, false
            )
            return HistoryGoodsViewHolder(convertView)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: HistoryGoodsViewHolder, position: Int) {
            // getOrNull makes a missing item bind a null title and a null image url instead of
            // throwing.
            val adGoods = list.getOrNull(position)
            holder.titleView.text = adGoods?.name
            FrescoHelper
                .urlRequest(adGoods?.goodsListImage)
                .newBuilder()
                .targetView(holder.imageView)
                .build()
                .into(holder.imageView)

            holder.itemView.setOnClickListener {
                // Tapping the already selected item does nothing: no redraw and no callback.
                if (adGoods?.isSelected == true) {
                    return@setOnClickListener
                }
                // Flags are cleared on every item before this one is marked, which keeps at most
                // one item selected. The callback runs after the redraw is requested.
                resetTabStatus()
                adGoods?.isSelected = true
                notifyDataSetChanged()
                onItemClickListener?.onItemClick(adGoods)
            }
            // The selected state is set on every bind, so a recycled row never keeps the previous
            // item's state.
            holder.itemView.isSelected = adGoods?.isSelected ?: false
        }

        private fun resetTabStatus() {
            // The list holds the caller's entities, so clearing flags here also changes the
            // objects passed to setData.
            list.forEach {
                it.isSelected = false
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun itemSelected(position: Int) {
            resetTabStatus()
            list.getOrNull(position)?.isSelected = true
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = list.size
    }

    private class HistoryGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: VipImageView = itemView.findViewById(R.id.imageView)
        val titleView: TextView = itemView.findViewById(R.id.titleView)
    }
}
