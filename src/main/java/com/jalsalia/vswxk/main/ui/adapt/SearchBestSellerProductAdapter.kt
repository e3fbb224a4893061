/*
 * Shows a whole best-seller product list inside a single RecyclerView row, and gives that list to
 * one BestSellerItemsPanel per holder. setData stores the list and refreshes. onBindViewHolder
 * passes the full list to the panel. Clicks on the panel come back through the adapter to
 * whichever item and share listeners are set at the moment of the click. The ad code and entrance
 * info are only stored here.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds3
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.view.bestseller.BestSellerItemsPanel

class SearchBestSellerProductAdapter(private val context: Context) : RecyclerView.Adapter<SearchBestSellerProductAdapter.ProductPageViewHolder>() {
    private var itemClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null
    private var secondClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null
    private var adCode: String? = null
    private var entranceInfo: String? = null
    private var goodList: List<GoodsListQueryEntity.GoodsListItemVo>? = null

    class ProductPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Casts the inflated root to ViewGroup, so the root of the page layout must be a
         * ViewGroup.
         */
        val productView: BestSellerItemsPanel =
                BestSellerItemsPanel(itemView as ViewGroup)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductPageViewHolder {
        val view = LayoutInflater.from(context).inflate(ResourceIds3.item_best_seller_product_page,
                parent, false)
        val holder = ProductPageViewHolder(view!!)
        // These are registered once per holder. The lambdas read the adapter's listener fields
        // only when a click happens, so listeners set after the holder is created still receive
        // clicks.
        holder.productView.setItemClickListener { view, vo -> invokeItemClick(view, vo) }
        holder.productView.setShareClickListener { view, vo -> invokeSecondClick(view, vo) }
        return holder
    }

    private fun invokeItemClick(view: View?, vo: GoodsListQueryEntity.GoodsListItemVo?) {
        itemClickListener?.invoke(vo!!)
    }

    private fun invokeSecondClick(view: View?, vo: GoodsListQueryEntity.GoodsListItemVo?) {
        secondClickListener?.invoke(vo!!)
    }

    override fun onBindViewHolder(holder: ProductPageViewHolder, position: Int) {
        // Position is ignored, because the one row always gets the whole list.
        holder.productView.bindItems(goodList)
    }

    // The whole product list is shown in a single page item.
    override fun getItemCount(): Int {
        // A non-null list gives one row even when it is empty. For example, setData(emptyList())
        // yields 1 and setData(null) yields 0.
        return if (goodList == null) {
            0
        } else 1
    }

    fun setEntranceInfo(entranceInfo: String?) {
        this.entranceInfo = entranceInfo
    }

    fun setItemClickListener(listener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)?) {
        this.itemClickListener = listener
    }

    fun setSecondClickListener(secondClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)?) {
        this.secondClickListener = secondClickListener
    }

    fun setAdCode(adCode: String?) {
        this.adCode = adCode
    }

    fun setData(goodList: List<GoodsListQueryEntity.GoodsListItemVo>?) {
        this.goodList = goodList
        notifyDataSetChanged()
    }
}
