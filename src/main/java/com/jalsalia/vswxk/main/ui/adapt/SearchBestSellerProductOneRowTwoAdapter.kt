/*
 * Lists best-seller products one per row, each drawn by a GoodsGroupOneRowTwoViewHolder. Adapter
 * positions map directly to indexes in goodList. Holders forward item and share clicks to the
 * adapter's public listener properties, which are read at click time, so they can be reassigned at
 * any moment. The ad code and entrance info are only stored.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

class SearchBestSellerProductOneRowTwoAdapter(private val context: Context) : RecyclerView.Adapter<GoodsGroupOneRowTwoViewHolder>() {
    var itemClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null
    var secondClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null
    private var adCode: String? = null
    private var entranceInfo: String? = null
    private var goodList: List<GoodsListQueryEntity.GoodsListItemVo>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsGroupOneRowTwoViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder = GoodsGroupOneRowTwoViewHolder(parent, inflater)
        // Set once when the holder is created. The listener is looked up on each click rather than
        // captured, so a null property simply drops the click.
        holder.setItemClickListener { it: GoodsListQueryEntity.GoodsListItemVo -> itemClickListener?.invoke(it) }
        holder.setShareClickListener { it: GoodsListQueryEntity.GoodsListItemVo -> secondClickListener?.invoke(it) }
        return holder
    }

    override fun onBindViewHolder(holder: GoodsGroupOneRowTwoViewHolder, position: Int) {
        if (goodList != null) {
            val vo: GoodsListQueryEntity.GoodsListItemVo? = goodList!![position]
            if (vo != null) {
                holder.bind(vo, position)
            }
        }
    }

    override fun getItemCount(): Int {
        // Equals the list size, so every position passed to onBindViewHolder is a valid index into
        // goodList.
        return if (goodList == null) 0 else goodList!!.size
    }

    fun setEntranceInfo(entranceInfo: String?) {
        this.entranceInfo = entranceInfo
    }

    fun setAdCode(adCode: String?) {
        this.adCode = adCode
    }

    fun setData(goodList: List<GoodsListQueryEntity.GoodsListItemVo>?) {
        this.goodList = goodList
        notifyDataSetChanged()
    }
}
