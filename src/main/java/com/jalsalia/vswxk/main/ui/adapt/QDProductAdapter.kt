/*
 * Backs a RecyclerView of pickable goods items, keeping the rows in data and the current picks in
 * selectedList. Each row is a VipProductItemHolder created with a ProductActionListener. Its click
 * callback applies the maxSelectCount cap outside edit mode, toggles the pick by targetId, then
 * reports the whole selectedList through selectionListener. allSelected flags rows and fills the
 * picks in one pass, and the other row actions go to qdActionListener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.productitem.ItemSourceType
import com.jalsalia.vswxk.productitem.QDActionType
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import app.product.action.ProductActionListener

class QDProductAdapter(private val mContext: Context, private val mIsEditMode: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val data: MutableList<GoodsListItemVo> = mutableListOf()
    val selectedList: MutableList<GoodsListItemVo> = mutableListOf()
    /**
     * Stays at 200 because the setter is private and nothing in this class reassigns it; both the
     * select-all fill and the click guard stop at this value.
     */
    var maxSelectCount = 200
        private set
    var selectionListener: ((List<GoodsListItemVo>) -> Unit)? = null
    var mAdCode: String = ""
    var qdActionListener: ((Int, QDActionType, GoodsListItemVo) -> Unit)? = null

    /**
     * Matches by targetId rather than by object: the first entry with an equal targetId is
     * removed, and otherwise product is appended. TextUtils.equals treats two null ids as equal.
     * Example: with picks [A, B], toggling B removes index 1, while toggling C gives [A, B, C].
     */
    private fun toggleSelected(product: GoodsListItemVo) {
        val hasSelect: Boolean
        var i = 0
        while (true) {
            if (i < selectedList.size) {
                if (TextUtils.equals(product.targetId, selectedList[i].targetId)) {
                    hasSelect = true
                    break
                }
                i++
            } else {
                i = 0
                hasSelect = false
                break
            }
        }
        if (hasSelect) {
            selectedList.removeAt(i)
        } else {
            selectedList.add(product)
        }
    }

    /**
     * Empty data returns early and leaves selectedList untouched; selectionListener is not called
     * from here.
     */
    fun allSelected(isSelected: Boolean) {
        if (CollectionUtils.isEmpty(data)) {
            return
        }
        if (isSelected) {
            // only the first maxSelectCount items are marked as selected
            for (i in 0 until data.size) {
                if (i >= maxSelectCount) {
                    break
                }
                data[i]._isSelected = true
            }
        } else {
            for (item in data) {
                item._isSelected = false
            }
        }
        notifyDataSetChanged()
        // With 250 rows and a cap of 200, rows 0 to 199 are flagged and selectedList becomes those
        // 200 items. With 150 rows, all of them are flagged and added. addAll copies the subList's
        // elements, so later changes to data do not alter selectedList.
        if (isSelected) {
            selectedList.clear()
            if (data.size > maxSelectCount) {
                selectedList.addAll(data.subList(0, maxSelectCount))
            } else {
                selectedList.addAll(data)
            }
        } else {
            selectedList.clear()
        }
    }

    fun appendData(dataList: List<GoodsListItemVo>) {
        data.addAll(dataList)
        notifyDataSetChanged()
    }

    fun prependSelectedData(dataList: List<GoodsListItemVo>) {
        selectedList.addAll(0, dataList)
    }

    fun prependData(dataList: List<GoodsListItemVo>) {
        data.addAll(0, dataList)
        notifyDataSetChanged()
    }



    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Removes by equality and leaves selectedList alone. The range change makes the rows after
     * selectPosition rebind with their shifted positions.
     */
    fun removeItem(productModel: GoodsListItemVo, selectPosition: Int) {
        data.remove(productModel)
        notifyItemRemoved(selectPosition)
        notifyItemRangeChanged(selectPosition, data.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is VipProductItemHolder) {
            holder.bindGoodsItem(i, data[i])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The !! turns a null result from createWithSource into a NullPointerException; the number
        // passed to it depends on mIsEditMode.
        return VipProductItemHolder.createWithSource(mContext, parent,
            object : ProductActionListener {
                override fun onClickProductAction(position: Int, productModel: GoodsListItemVo) {
                    if(!mIsEditMode){
                        // Outside edit mode, if selectedList is already at the cap and the clicked
                        // item arrives flagged as selected, this shows a long toast naming the
                        // limit. It then clears the flag, redraws and returns without touching
                        // selectedList.
                        if (selectedList.size >= maxSelectCount) {
                            if (productModel._isSelected) {
                                if (selectedList.size >= maxSelectCount) {
                                    ToastUtils.showLongToast("添加商品数已超过" + maxSelectCount + "，请重新选择")
                                    productModel._isSelected = false
                                    notifyDataSetChanged()
                                    return
                                }
                            }
                        }
                        EventTracker.logActivity("active_weixiangke_qd_create_pick")
                    }
                    toggleSelected(productModel)
                    selectionListener?.invoke(this@QDProductAdapter.selectedList)
                }

                override fun getCommonParams(): ProductItemCommonParams? {
                    val params = ProductItemCommonParams()
                    // In edit mode mAdCode is sent instead of listType 6, so rows bound before
                    // mAdCode is assigned carry its empty default.
                    if(!mIsEditMode){
                        params.listType = 6
                    }else{
                        params.adCode = mAdCode
                    }
                    return params
                }

                override fun onClickQDAction(
                    position: Int,
                    actionType: QDActionType,
                    productModel: GoodsListItemVo
                ) {
                    qdActionListener?.invoke(position, actionType, productModel)
                }

            },
            if(mIsEditMode) 5 else 1,
            null, ItemSourceType.QD)!!
    }

    fun setData(dataList: List<GoodsListItemVo>) {
        data.clear()
        data.addAll(dataList)
        notifyDataSetChanged()
    }

}
