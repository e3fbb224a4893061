/*
 * Backs a RecyclerView mixing an empty-state card, a recommendation title, a footer and product
 * cards, each row a WrapItemData whose itemType picks the holder. onCreateViewHolder maps types 1,
 * 2 and 4 to their own layouts and every other type to VipProductItemHolder, and onBindViewHolder
 * feeds the row's data to the matching holder. The tip, image, retry-text and retry-visibility
 * setters edit the EmptyEntity at index 0 in place and redraw only that row, so they take effect
 * only once setData or appendData has put an EmptyEntity first.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.main.model.entity.EmptyEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class EmptyDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order, read by getItemCount, getItemViewType and onBindViewHolder; each
     * method here that changes it also notifies the adapter.
     */
    private var dataList: MutableList<WrapItemData> = mutableListOf()
    /**
     * Read only when a type-1 holder is inflated, so setEmptyLayoutRes affects holders created
     * afterwards.
     */
    private var emptyLayoutRes = ResourceIds3.emptyLayout
    private var versionCodeChangeListener: ((View) -> Unit)? = null
    private var emptyClickListener: (() -> Unit)? = null
    /**
     * Passed to the title holder's updateHeight on each bind; setting it redraws nothing until
     * that row is rebound.
     */
    private var titleVisible = false


    fun appendData(dataList: List<WrapItemData>) {
        if (dataList.isNullOrEmpty()) {
            return
        }
        // Insertion starts at the old size: with 3 rows held and 2 appended, rows 3 and 4 are
        // reported as inserted.
        val position = this.dataList.size
        this.dataList.addAll(dataList)
        notifyItemRangeInserted(position, dataList.size)
    }

    fun setEmptyLayoutRes(emptyLayoutRes: Int){
        this.emptyLayoutRes = emptyLayoutRes
    }

    fun setEmptyClickListener(listener: () -> Unit){
        this.emptyClickListener = listener
    }

    fun setTitleVisible(titleVisible: Boolean){
        this.titleVisible = titleVisible
    }
    override fun getItemCount() = dataList.size

    override fun getItemViewType(position: Int): Int {
        return dataList[position].itemType
    }

    fun setRetryListener(listener: (View) -> Unit){
        versionCodeChangeListener = listener
    }

    fun setImageRes(@DrawableRes imageRes: Int){
        val emptyEntity = dataList.getOrNull(0)?.data
        // Updates only when row 0 holds an EmptyEntity whose image is unset or different; an empty
        // list or a product row first makes this a no-op.
        if (emptyEntity is EmptyEntity && (emptyEntity.imageRes == null || emptyEntity.imageRes != imageRes)){
            emptyEntity.imageRes = imageRes
            notifyItemChanged(0)
        }
    }

    fun setShow(show: Boolean){
        val emptyEntity = dataList.getOrNull(0)?.data
        // Same guard as setImageRes: an equal value skips notifyItemChanged, so repeated calls
        // cause no redraw.
        if (emptyEntity is EmptyEntity && emptyEntity.show != show){
            emptyEntity.show = show
            notifyItemChanged(0)
        }
    }

    fun setEmptyTip(tips: String){
        val emptyEntity = dataList.getOrNull(0)?.data
        if (emptyEntity is EmptyEntity && emptyEntity.emptyTip != tips){
            emptyEntity.emptyTip = tips
            notifyItemChanged(0)
        }
    }

    fun setRetryLoadBtnText(text: String){
        val emptyEntity = dataList.getOrNull(0)?.data
        if (emptyEntity is EmptyEntity && emptyEntity.retryLoadBtnText != text){
            emptyEntity.retryLoadBtnText = text
            notifyItemChanged(0)
        }
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        // 设置通栏占满
        val itemView = holder.itemView
        // The flag is true for every type except 3, so only type-3 rows may share a line.
        FoldGridLayoutHelper.setStaggeredFullSpan(itemView, itemViewType != 3)
        // Type-4 footer holders match no branch and get no binding; the casts assume each type
        // carries the data its holder expects.
        when {
            holder is EmptyViewHolder -> {
                holder.bind(dataList[position].data as EmptyEntity, versionCodeChangeListener)
            }
            holder is RecommendTitleViewHolder -> {
                holder.updateHeight(titleVisible)
                // A header click calls emptyClickListener, not the retry callback.
                holder.headerView.setOnClickListener { onTitleClick(it) }
            }
            holder is VipProductItemHolder -> {
                holder.bindGoodsItem(position, dataList[position].data as GoodsListQueryEntity.GoodsListItemVo)
            }
        }
    }

    private fun onTitleClick(view: View){
        this.emptyClickListener?.invoke()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val inflater = LayoutInflater.from(parent.context)
                val emptyView = inflater.inflate(emptyLayoutRes, parent, false)
                return EmptyViewHolder(emptyView)
            }
            2 -> {
                val inflater = LayoutInflater.from(parent.context)
                val goodsLayout = inflater.inflate(ResourceIds3.recommendTitleLayout, parent, false)
                return RecommendTitleViewHolder(goodsLayout)
            }
            4 -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val bottomView = layoutInflater.inflate(ResourceIds3.footLayout, parent, false)
                return FootViewHolder(bottomView)
            }
            else -> {
                return VipProductItemHolder.create(parent.context, parent, null, 3, null)
            }
        }
    }


    /**
     * Appends to the rows already held and redraws the whole list; nothing is cleared first.
     */
    fun setData(dataList: List<WrapItemData>) {
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    companion object

}
