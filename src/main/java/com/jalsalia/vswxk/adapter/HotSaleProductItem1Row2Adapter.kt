/*
 * Shows hot-sale goods rows like the single-row variant but adds a name line, and has no rank
 * badge or custom typeface. setData copies the goods into items and forces a full rebind. Each
 * bind loads the image, sets the subtitle, title and price, and tags the row and title with the
 * item for the shared clickListener.
 */
package com.jalsalia.vswxk.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import app.image.FrescoHelper

class HotSaleProductItem1Row2Adapter(private val context: Context) :
    RecyclerView.Adapter<HotSaleProductItem1Row2ViewHolder>() {

    private val items = ArrayList<GoodsListItemVo>()
    var clickListener: View.OnClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HotSaleProductItem1Row2ViewHolder, position: Int) {
        val vo = items[position]

        FrescoHelper
            .urlRequest(vo.smallImage)
            .options()
            .resize(83, 83)
            .defaultPlaceholder()
            .defaultFailureImage()
            .build()
            .into(holder.image)

        // TextUtils.isEmpty treats null and "" alike, so a missing verticalName falls back to
        // name.
        holder.subtitle.text = if (TextUtils.isEmpty(vo.verticalName)) vo.name else vo.verticalName

        holder.title.text = ViewUtils.getShareBtnText(vo, 2, false)
        // The price is hidden when vipPrice is null or empty; otherwise it reads priceTag (or
        // nothing), then "¥", then vipPrice.
        if (vo.vipPrice.isNullOrEmpty()) {
            holder.price.visibility = View.GONE
        } else {
            holder.price.text = (vo.priceTag ?: "") + "¥" + vo.vipPrice
            holder.price.visibility = View.VISIBLE
        }

        // Tagging both views lets clickListener find the item whether the row or the title was
        // tapped.
        holder.itemView.tag = vo
        holder.title.tag = vo
        holder.itemView.setOnClickListener(clickListener)
        holder.title.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HotSaleProductItem1Row2ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_hot_sale_product_row2, parent, false)
        return HotSaleProductItem1Row2ViewHolder(view)
    }

    fun setData(dataList: List<GoodsListItemVo>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }
}
