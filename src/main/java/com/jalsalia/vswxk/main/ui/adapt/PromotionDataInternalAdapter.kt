/*
 * Shows a list of promotion data entries, each as three label and value rows (top, middle, bottom)
 * inside one inflated item layout. setData swaps in a new backing list and rebinds every row.
 * onBindViewHolder reads the entry at the given position, writes three label texts and three value
 * texts, and applies one shared typeface to the values only.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import resources.LayoutIds
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel

class PromotionDataInternalAdapter(context: Context) : RecyclerView.Adapter<PromotionDataViewHolder>() {
    private val context: Context
    private var items: List<GoodsDetailModel.GoodsPromoteDataDetailVO> = listOf()
    /**
     * Fetched once when the adapter is built and reused for every bound value.
     */
    private val typeface: Typeface = FontManager.getInstance().typeface


    init {
        this.context = context

    }

    override fun onBindViewHolder(holder: PromotionDataViewHolder, position: Int) {
        val vo = this.items[position]

        holder.topLabel.text = vo.pvNameZh
        // An empty or null value shows a fixed placeholder character, so the row is never blank.
        // The middle and bottom values follow the same rule.
        holder.topValue.text = if (!TextUtils.isEmpty(vo.pvValue)) vo.pvValue else "\u4e00"
        holder.topValue.typeface = typeface
        holder.middleLabel.text = vo.promoteNumNameZh
        holder.middleValue.text = if (!TextUtils.isEmpty(vo.promoteNumValue)) vo.promoteNumValue else "\u4e00"
        holder.middleValue.typeface = typeface
        holder.bottomLabel.text = vo.orderNumNameZh
        holder.bottomValue.text = if (!TextUtils.isEmpty(vo.orderNumValue)) vo.orderNumValue else "\u4e00"
        holder.bottomValue.typeface = typeface
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionDataViewHolder {
        val promotionTabView = LayoutInflater.from(this.context).inflate(LayoutIds.itemPromotionData, parent, false)
        return PromotionDataViewHolder(promotionTabView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Stores the caller's list reference rather than copying it. notifyDataSetChanged then rebinds
     * all visible rows.
     */
    fun setData(dataList: List<GoodsDetailModel.GoodsPromoteDataDetailVO>) {
        this.items = dataList
        notifyDataSetChanged()
    }

}
