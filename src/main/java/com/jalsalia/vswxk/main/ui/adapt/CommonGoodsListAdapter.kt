/*
 * Shows goods rows in a vlayout delegate adapter backed by mDataList, where each WrapItemData's
 * itemType picks the view holder and its data is the bound model. Goods lists are wrapped as
 * ITEM_TYPE_PRODUCT before they are stored. getItemViewType returns the stored type,
 * onCreateViewHolder turns it into a holder, and onBindViewHolder hands the row's data to it.
 * Click and share actions from product holders come back through ProductActionListener and go on
 * to RealTimeCardManager, the optional callback and ProductContextProvider.
 */
package com.jalsalia.vswxk.main.ui.adapt

import app.product.action.ProductActionListener
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.item.view.MixStreamGoodsGroupHolder2
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.productitem.adapter.holder.CommonGoodGroupItemHolder
import com.jalsalia.vswxk.productitem.adapter.holder.RealCardGoodGroupItemHolder
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.productitem.model.WrapItemData
import factory.HotSaleViewFactory
import kotlin.math.min
import app.recommend.WrapItemUtils
import app.res2.ResourceIds3

//常用推广商品列表
class CommonGoodsListAdapter(private val context: Context) : BaseDelegateAdapter(), ProductActionListener {

    /**
     * These values live in WrapItemData.itemType; ITEM_TYPE_PRODUCT has no case of its own in
     * onCreateViewHolder, so it takes the default branch.
     */
    companion object {
        /**
         * 商品
         */
        const val ITEM_TYPE_PRODUCT = 1

        /**
         * 实时分成单个商品
         */
        const val ITEM_TYPE_REAL_CARD_ONE = 2

        /**
         * 实时分成商品组
         */
        const val TYPE_GOOD_GROUP_REAL_CARD = 3

        /**
         * 普通商品组
         */
        const val TYPE_GOOD_GROUP = 4
        /**
         * Title rows come from a fixed layout and bind no data.
         */
        const val TYPE_TITLE = 5
    }

    /**
     * Null until setCallback runs; until then click and share actions skip it.
     */
    private var productCallback: BestSellerProductAdapter.OnItemActionListener? = null
    var mAdCode: String = ""

    /**
     * Used as the params listType only when entry is neither 1 nor 2 and both list flags are
     * false.
     */
    var listType: Int = 0
    /**
     * An entry of 1 or 2 forces params listType 5; 2 also tags the sold-number and commission tips
     * before binding.
     */
    var entry: Int = 0

    // 是否为发现栏目收藏子列表
    var mIsDiscoveryFavourite: Boolean = false

    // 是否为朋友圈推广列表
    var mIsTimelinesPromote: Boolean = false

    /**
     * Style given to VipProductItemHolder for ITEM_TYPE_PRODUCT rows and any other type without
     * its own case.
     */
    var listItemStyle = 3

    var mDataList: MutableList<WrapItemData> = mutableListOf()

    /**
     * Inserts without a notify call, so the caller must notify for the row to appear; position
     * must lie in 0..size.
     */
    fun addWrapData(position: Int, wrapItemData: WrapItemData) {
        mDataList.add(position, wrapItemData)
    }

    fun addWrapData(wrapItemData: WrapItemData) {
        mDataList.add(wrapItemData)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<GoodsListItemVo>?) {
        // A null or empty list is ignored and nothing is notified.
        if (!list.isNullOrEmpty()) {
            mDataList.addAll(WrapItemUtils.wrapItems(ITEM_TYPE_PRODUCT, list) as ArrayList<WrapItemData>)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<GoodsListItemVo>?) {
        // A null or empty list leaves the current rows in place rather than emptying them; clear()
        // is the way to empty the list.
        if (!list.isNullOrEmpty()) {
            mDataList.clear()
            mDataList.addAll(WrapItemUtils.wrapItems(ITEM_TYPE_PRODUCT, list) as ArrayList<WrapItemData>)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns only the bound models, without item types, as a new list.
     */
    fun getData(): List<Any> {
        return mDataList.map { it.data }.toList()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    override fun getCommonParams(): ProductItemCommonParams {
        return ProductItemCommonParams().apply {
            adCode = mAdCode
            // Checks run in order, so entry wins over both flags: entry 2 with
            // mIsDiscoveryFavourite true still gives 5, and the favourite flag wins over the
            // timeline flag.
            listType = if (entry == 1 || entry == 2) {
                5
            } else if (mIsDiscoveryFavourite) {
                8
            } else if (mIsTimelinesPromote) {
                9
            } else {
                this@CommonGoodsListAdapter.listType
            }
        }
    }

    /**
     * Looks only at the first size rows and keeps those holding a GoodsListItemVo, so the result
     * can be shorter than size: with size 10 and 6 rows, one of them holding other data, it
     * returns 5 items.
     */
    fun getAheadData(size: Int): ArrayList<GoodsListItemVo> {
        val newData = ArrayList<GoodsListItemVo>(size)
        for (index in 0 until min(size, mDataList.size)) {
            val vo = mDataList[index].data
            if (vo is GoodsListItemVo) {
                newData.add(vo)
            }
        }
        return newData
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        when (viewType) {
            TYPE_TITLE -> {
                val view = LayoutInflater.from(context).inflate(ResourceIds3.customTitleLayout, parent, false)
                return CustomTitleViewHolder(view)
            }
            // Group and real-time single-card rows get 8dp padding on the left, top and right,
            // none at the bottom.
            TYPE_GOOD_GROUP_REAL_CARD -> {
                val view =
                    HotSaleViewFactory.createHotSaleView(context, parent, MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE)
                val viewHolder = RealCardGoodGroupItemHolder(context, view)
                val padding = ScreenUtils.dpToPx(8f)
                viewHolder.itemView.setPadding(padding, padding, padding, 0)
                return viewHolder
            }

            TYPE_GOOD_GROUP -> {
                val view = MixStreamGoodsGroupHolder2(context, parent)
                val viewHolder = CommonGoodGroupItemHolder(context, view)
                val padding = ScreenUtils.dpToPx(8f)
                viewHolder.itemView.setPadding(padding, padding, padding, 0)
                return viewHolder
            }

            // Type 2 is ITEM_TYPE_REAL_CARD_ONE: a VipProductItemHolder fixed to style 8 instead
            // of listItemStyle.
            2 -> {
                val viewHolder = VipProductItemHolder.create(
                    context, parent, this, 8, null
                )
                val padding = ScreenUtils.dpToPx(8f)
                viewHolder.itemView.setPadding(padding, padding, padding, 0)
                return viewHolder
            }

            else -> {
                return VipProductItemHolder.create(
                    parent.context, parent, this, listItemStyle, null
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each value used must have a case in onCreateViewHolder, or the row falls to the default
        // product holder.
        return mDataList[position].itemType
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        // Product holders get the GoodsListItemVo itself and rows holding other data are skipped;
        // every other holder gets the whole WrapItemData.
        when (holder) {
            is VipProductItemHolder -> {
                (mDataList[position].data as? GoodsListItemVo)?.run {
                    // This changes the model objects in mDataList, so the tag stays on them after
                    // this bind.
                    if(entry == 2){
                        this.targetSoldNumTip?._dsType = "HIGH_COMMISSION"
                        this.targetCommissionTip?._dsType = "HIGH_COMMISSION"
                    }
                    holder.bindGoodsItem(position, this)
                }
            }
            else -> {
                holder.onBindViewHolder(position, mDataList[position])
            }
        }

    }

    override fun onClickProductAction(
        position: Int,
        productModel: GoodsListItemVo?
    ) {
        // Sets the detail-click flag, tells the callback, then records the click under the model's
        // context and target ids, which become empty strings when the model or id is null.
        RealTimeCardManager.setClickProductDetailFlag(true, productModel, position)
        productCallback?.onItemAction(productModel, position)
        ProductContextProvider.updateProductClick(productModel?._contextId ?: "", productModel?.targetId ?: "")
    }

    override fun onClickShareAction(
        position: Int,
        productModel: GoodsListItemVo?
    ) {
        // Runs the inherited share handling first, then reports the share through the callback's
        // onProductClick and records it like a click.
        super.onClickShareAction(position, productModel)
        productCallback?.onProductClick(productModel)
        RealTimeCardManager.setClickShareFlag(true, productModel, position)
        ProductContextProvider.updateShareClick(productModel?._contextId ?: "", productModel?.targetId ?: "")
    }

    fun setCallback(productCallback: BestSellerProductAdapter.OnItemActionListener) {
        this.productCallback = productCallback
    }

    class CustomTitleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onBindViewHolder(position: Int, data: WrapItemData?) {
        }
    }
}
