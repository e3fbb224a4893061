/*
 * Shows a linear list of product entries held as WrapItemData wrappers, and also acts as the
 * product action listener for its item holders. setData replaces and addData appends goods items
 * wrapped as ITEM_TYPE_PRODUCT. getItemViewType reads each wrapper's itemType, onCreateViewHolder
 * picks a holder from it, and onBindViewHolder binds VipProductItemHolder with the raw goods item
 * and every other holder with the wrapper. mAdCode, entry and mIsDiscoveryFavourite shape
 * getCommonParams and binding, while clicks go to RealTimeCardManager, ProductContextProvider and
 * the callback given to setCallback.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.item.view.MixStreamGoodsGroupHolder2
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.productitem.QDActionType
import com.jalsalia.vswxk.productitem.adapter.holder.CommonGoodGroupItemHolder
import com.jalsalia.vswxk.productitem.adapter.holder.RealCardGoodGroupItemHolder
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.productitem.model.WrapItemData

import java.util.ArrayList

import app.product.action.ProductActionListener

import app.recommend.WrapItemUtils

import factory.HotSaleViewFactory

class CommonGoodsListAdapterV2(private val context: Context) : BaseDelegateAdapter(), ProductActionListener {
    /**
     * Adapter positions index straight into this list for count, view type and binding.
     */
    var mDataList: MutableList<WrapItemData> = mutableListOf()
    private var productCallback: BestSellerProductAdapter.OnItemActionListener? = null
    var mAdCode = ""
    var entry = 0
    var mIsDiscoveryFavourite: Boolean = false
    /**
     * Used as the style for the default product holder created in the else branch.
     */
    var listItemStyle = 3

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<GoodsListQueryEntity.GoodsListItemVo>?) {
        // Null or empty input returns before clearing, so the current items stay on screen instead
        // of being emptied.
        if (data.isNullOrEmpty()) return
        mDataList.clear()
        mDataList.addAll(WrapItemUtils.wrapItems(ITEM_TYPE_PRODUCT,data) as List<WrapItemData>)
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so the caller must refresh; index must lie in 0..size or add
     * throws IndexOutOfBoundsException.
     */
    fun addWrapData(index: Int, data: WrapItemData) {
        mDataList.add(index, data)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: List<GoodsListQueryEntity.GoodsListItemVo>?) {
        if (data.isNullOrEmpty()) return
        mDataList.addAll(WrapItemUtils.wrapItems(ITEM_TYPE_PRODUCT,data) as List<WrapItemData>)
        notifyDataSetChanged()
    }

    /**
     * Scans only the first min(size, list size) wrappers and keeps payloads that are goods items,
     * so the result can be shorter than size: size 5 over 3 wrappers, one holding a group, yields
     * 2. It is never null; a negative size makes the ArrayList constructor throw.
     */
    fun getAheadData(size: Int): ArrayList<GoodsListQueryEntity.GoodsListItemVo>? {
        val result = ArrayList<GoodsListQueryEntity.GoodsListItemVo>(size)
        for (i in 0 until minOf(size, mDataList.size)) {
            mDataList[i].data?.let {
                if (it is GoodsListQueryEntity.GoodsListItemVo) {
                    result.add(it)
                }
            }
        }
        return result
    }

    override fun getCommonParams(): ProductItemCommonParams {
        val commonParams = ProductItemCommonParams()
        commonParams.adCode = mAdCode
        // entry 1 or 2 gives listType 5 whatever the favourite flag is; otherwise listType is 8
        // only for discovery favourites and stays at its default otherwise.
        when (entry) {
            2, 1 -> commonParams.listType = 5
            else -> if (mIsDiscoveryFavourite) commonParams.listType = 8
        }
        return commonParams
    }

    /**
     * Builds a new list of payloads, which may contain nulls.
     */
    fun getData(): List<Any?> {
        return mDataList.map { it.data }.toList()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return mDataList[position].itemType
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = when (viewType) {
            ITEM_TYPE_REAL_CARD_ONE->{
            VipProductItemHolder.create(
                context,
                parent,
                this,
                8,null
            )
        }
            TYPE_GOOD_GROUP_REAL_CARD -> {
                val view = HotSaleViewFactory.createHotSaleView(
                    context,
                    parent,
                    MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE
                )
                RealCardGoodGroupItemHolder(context, view)
            }

            TYPE_GOOD_GROUP -> {
                val objLayout = MixStreamGoodsGroupHolder2(context, parent)
                CommonGoodGroupItemHolder(context, objLayout)
            }
            // plain product items keep their own layout without extra padding
            else -> return VipProductItemHolder.create(
                parent.context,
                parent,
                this,
                listItemStyle,null
            )
        }
        // 8dp padding on left, top and right with none at the bottom; only the three matched types
        // reach here, since the else branch returns early.
        val padding = ScreenUtils.dpToPx(8F)
        holder.itemView.setPadding(padding, padding, padding, 0)
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is VipProductItemHolder){
            // A wrapper whose payload is not a goods item leaves the holder unbound.
            val data = mDataList[position].data as? GoodsListQueryEntity.GoodsListItemVo ?: return
            // For entry 2 both tips are tagged HIGH_COMMISSION on the item object itself, so the
            // tag persists in mDataList after binding.
            if (entry ==2){
                data.targetSoldNumTip?._dsType = "HIGH_COMMISSION"
                data.targetCommissionTip?._dsType = "HIGH_COMMISSION"
            }
            holder.bindGoodsItem(position,data)
        }else {
            holder.onBindViewHolder(position, mDataList[position])
        }
    }

    override fun onClickShareAction(position: Int, vm: GoodsListQueryEntity.GoodsListItemVo?) {
        super.onClickShareAction(
            position, vm
        )
        // Flags the share click with the card manager, then reports the context and target ids,
        // sending empty strings when vm or a field is null.
        RealTimeCardManager.setClickShareFlag(true, vm, position)
        ProductContextProvider.updateShareClick(
            vm?._contextId ?: "",
            vm?.targetId ?: ""
        )
    }

    override fun onClickProductAction(position: Int, vm: GoodsListQueryEntity.GoodsListItemVo?) {
        // Unlike the share path, this does not call the super method.
        RealTimeCardManager.setClickProductDetailFlag(true, vm, position)
        productCallback?.onItemAction(vm, position)
        ProductContextProvider.updateProductClick(
            vm?._contextId ?: "",
            vm?.targetId ?: ""
        )
    }

    override fun onClickQDAction(position: Int, actionType: QDActionType?, vm: GoodsListQueryEntity.GoodsListItemVo?) {
        super.onClickQDAction(position, actionType, vm)
    }

    fun setCallback(productCallback: BestSellerProductAdapter.OnItemActionListener) {
        this.productCallback = productCallback
    }

    companion object {
        /**
         * setData and addData only create ITEM_TYPE_PRODUCT, which has no case of its own and
         * falls to the default holder.
         */
        const val ITEM_TYPE_PRODUCT = 1
        const val ITEM_TYPE_REAL_CARD_ONE = 2
        const val TYPE_GOOD_GROUP_REAL_CARD = 3
        const val TYPE_GOOD_GROUP = 4
    }
}
