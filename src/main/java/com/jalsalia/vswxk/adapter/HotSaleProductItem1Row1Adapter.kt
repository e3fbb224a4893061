/*
 * Shows hot-sale goods in a RecyclerView, one row per GoodsListItemVo, with an image, share-button
 * text, an optional price and, when rankEnabled is set, a rank badge. setData copies the goods
 * into items and triggers a full rebind, onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills it. A single clickListener is attached to both the row and its title, and
 * the item is stored in each view's tag so the listener can tell which goods were tapped.
 */
package com.jalsalia.vswxk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import app.image.FrescoHelper

class HotSaleProductItem1Row1Adapter(private val context: Context) :
    RecyclerView.Adapter<HotSaleProductItem1Row1ViewHolder>() {

    /**
     * Own copy of the bound goods; only setData changes it.
     */
    private val items = ArrayList<GoodsListItemVo>()
    var clickListener: View.OnClickListener? = null

    /**
     * Should be set before binding: when false, onBindViewHolder leaves rankIcon untouched.
     */
    var rankEnabled = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HotSaleProductItem1Row1ViewHolder, position: Int) {
        val vo = items[position]

        FrescoHelper
            .urlRequest(vo.smallImage)
            .options()
            .resize(83, 83)
            .defaultPlaceholder()
            .defaultFailureImage()
            .build()
            .into(holder.image)

        holder.title.text = ViewUtils.getShareBtnText(vo, 2, false)
        // A null or empty vipPrice hides the price. Otherwise priceTag, with null treated as
        // empty, is put in front, e.g. priceTag null and vipPrice "59" gives "¥59".
        if (vo.vipPrice.isNullOrEmpty()) {
            holder.price.visibility = View.GONE
        } else {
            holder.price.text = (vo.priceTag ?: "") + "¥" + vo.vipPrice
            holder.price.visibility = View.VISIBLE
        }

        // The custom typeface is applied only when FontManager returns one; otherwise the layout's
        // font stays.
        val typeFace = FontManager.getInstance().typeface
        if (typeFace != null) {
            holder.price.typeface = typeFace
            holder.title.typeface = typeFace
        }
        if (rankEnabled) {
            // Positions 0 to 2 each get their own badge, and position 3 onward all share
            // hot_sale_rank_other.
            when(position) {
                0 -> {
                    holder.rankIcon.setImageResource(R.drawable.hot_sale_rank_1)
                }
                1 -> {
                    holder.rankIcon.setImageResource(R.drawable.hot_sale_rank_2)
                }
                2 -> {
                    holder.rankIcon.setImageResource(R.drawable.hot_sale_rank_3)
                }
                else -> {
                    holder.rankIcon.setImageResource(R.drawable.hot_sale_rank_other)
                }
            }
        }
        // Both views carry the item so the shared clickListener can read it from whichever view
        // was tapped.
        holder.itemView.tag = vo
        holder.title.tag = vo
        holder.itemView.setOnClickListener(clickListener)
        holder.title.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HotSaleProductItem1Row1ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_hot_sale_product_row1, parent, false)
        return HotSaleProductItem1Row1ViewHolder(view)
    }

    fun setData(dataList: List<GoodsListItemVo>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }
}
