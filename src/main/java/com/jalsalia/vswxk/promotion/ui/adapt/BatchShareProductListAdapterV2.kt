/*
 * Shows goods in a RecyclerView and lets the user pick up to 20 of them for batch sharing. Each
 * row's click callback toggles the tapped product in a selection list keyed by targetId, then
 * passes that list to the registered CountChangeListener. Rows are set with setData and extended
 * with appendData, and the selection list is kept apart from them.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import app.product.action.ProductActionListener
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.productitem.ItemSourceType
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams

/**
 * 说明:批量分享商品列表
 */
class BatchShareProductListAdapterV2(private val mContext: Context) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Rows shown by the adapter, held by reference to the caller's list. It stays null until the
     * first setData or appendData, and getItemCount reports 0 while it is null.
     */
    private var selectedProducts: MutableList<GoodsListItemVo>? = null
    /**
     * Chosen products in tap order. Membership is decided by targetId, so another object with the
     * same id counts as the same product.
     */
    private val selectedItems = mutableListOf<GoodsListItemVo>()
    private var countListener: CountChangeListener? = null

    interface CountChangeListener {
        fun refreshCount(tempSelect: MutableList<GoodsListItemVo>)
    }

    private fun toggleSelection(product: GoodsListItemVo) {
        // TextUtils.equals treats two null ids as equal, so all products without a targetId match
        // one another.
        val isSelected = selectedItems.any { TextUtils.equals(product.targetId, it.targetId) }
        if (isSelected) {
            val index =
                selectedItems.indexOfFirst { TextUtils.equals(product.targetId, it.targetId) }
            selectedItems.removeAt(index)
        } else {
            selectedItems.add(product)
        }
    }

    /**
     * An empty list is ignored, so the previous rows stay on screen.
     */
    fun setData(data: MutableList<GoodsListItemVo>) {
        if (!CollectionUtils.isEmpty(data)) {
            this.selectedProducts = data
            notifyDataSetChanged()
        }
    }

    fun appendData(couponList: MutableList<GoodsListItemVo>) {
        try {
            // Example: with 10 rows shown and 5 appended, positionStart is 10, and rows 10 to 14
            // are announced as inserted.
            val positionStart = if (selectedProducts == null) {
                selectedProducts = couponList
                0
            } else {
                val start = selectedProducts!!.size
                selectedProducts?.addAll(couponList)
                start
            }
            notifyItemRangeInserted(positionStart, couponList.size)
        } catch (e: Exception) {
            notifyDataSetChanged()
        }
    }

    fun getListener(): CountChangeListener? {
        return countListener
    }

    fun setListener(listener: CountChangeListener?) {
        this.countListener = listener
    }

    override fun getItemCount(): Int {
        return selectedProducts?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = selectedProducts!![position]
        if (holder is VipProductItemHolder)
            holder.bindGoodsItem(position, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return VipProductItemHolder.createWithSource(
            mContext,
            parent,
            object : ProductActionListener {
                override fun getCommonParams(): ProductItemCommonParams {
                        val commonParams = ProductItemCommonParams()
                        commonParams.listType = 6
                        return commonParams
                    }

                // At the limit, a tapped product whose flag reads selected is refused: its flag is
                // cleared, every row is rebound and the selection stays at 20. A product that is
                // not flagged still goes through toggleSelection, so deselecting works at the
                // limit.
                override fun onClickProductAction(position: Int, productModel: GoodsListItemVo) {
                    if (selectedItems.size >= 20) {
                        if (productModel._isSelected) {
                            ToastUtils.showLongToast("选满20个了，快去分享吧~")
                            productModel._isSelected = false
                            notifyDataSetChanged()
                            return
                        }
                    }
                    toggleSelection(productModel)
                    // The listener receives the adapter's own selection list, so later taps change
                    // the same list it holds.
                    countListener?.refreshCount(selectedItems)
                }
            },
            1,
            null,
            ItemSourceType.QD
        )
    }

    companion object
}
