/*
 * Shows a ranked list of goods. setData replaces the backing list and redraws every row.
 * onBindViewHolder fills each row with a resized thumbnail, a rank badge for the first three
 * positions, a coloured sold-count line and share text. Row clicks and share clicks go to two
 * optional callbacks, set through setOnItemClickListener and setOnShareClickListener. The click
 * lambdas read those fields when a click happens, so a callback set after binding still takes
 * effect, and a click with no callback does nothing.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class BrandListAdapter(private val context: Context) : RecyclerView.Adapter<BrandListHolder>() {
    /**
     * Both getItemCount and onBindViewHolder read this one list; setData refills it in place, so
     * the adapter never keeps the caller's list object.
     */
    private var items: MutableList<GoodsListQueryEntity.GoodsListItemVo> = ArrayList()
    private var itemClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null
    private var shareClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null

    override fun onBindViewHolder(holder: BrandListHolder, position: Int) {
        val item = items[position]

        // The thumbnail is requested resized to 88 by 88 and loaded into the holder's product
        // image.
        FrescoHelper.urlRequest(item.smallImage).options().resize(88, 88).build().into(holder!!.productImageView)

        // Only the first three positions get a rank badge
        when (position) {
            // The else branch clears the drawable because holders are recycled; without it, a
            // holder first bound at position 0 would still show the first badge when rebound at,
            // say, position 7.
            0 -> holder.rankImageView.setImageResource(R.drawable.ic_rank_no_1)
            1 -> holder.rankImageView.setImageResource(R.drawable.ic_rank_no_2)
            2 -> holder.rankImageView.setImageResource(R.drawable.ic_rank_no_3)
            else -> holder.rankImageView.setImageDrawable(null)
        }

        bindSoldNumTip(holder.productSales, item.targetSoldNumTip)
        holder.shareView.text = ViewUtils.getMixFlowShareText(item,12, 12)

        // Both click lambdas capture the item bound here, so a click reports the goods this row
        // showed at bind time; each rebind replaces the listeners.
        holder.shareView.setOnClickListener {
            shareClickListener?.invoke(item)
        }


        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandListHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.brand_list_item, parent, false
        )
        return BrandListHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnItemClickListener(listener: (GoodsListQueryEntity.GoodsListItemVo) -> Unit) {
        itemClickListener = listener
    }

    fun setOnShareClickListener(listener: (GoodsListQueryEntity.GoodsListItemVo) -> Unit) {
        shareClickListener = listener
    }

    /**
     * Every row is rebound after a replacement, and an empty list leaves no rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<GoodsListQueryEntity.GoodsListItemVo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A null tip clears the text and hides the view with GONE, so a recycled row never shows a
     * stale tip. Otherwise three parts are joined, each coloured over its full length: description
     * and suffix in bg_app_level_5, the number in text_level_3. For example, desc "Sold ", num
     * "120" and suffix " pcs" show "Sold 120 pcs" with only "120" in a different colour.
     */
    private fun bindSoldNumTip(tv: TextView, tips: GoodsListQueryEntity.TargetSoldNumTip?) {
        if(tips == null) {
            tv.text = ""
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            val ssb = SpannableStringBuilder()
            val ssbTv1 = SpannableStringBuilder(tips.soldNumDesc)
            ssbTv1.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.bg_app_level_5)),
                0,
                tips.soldNumDesc.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val ssbTv2 = SpannableStringBuilder(tips.soldNum)
            ssbTv2.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.text_level_3)),
                0,
                tips.soldNum.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val ssbTv3 = SpannableStringBuilder(tips.soldNumSuffix)
            ssbTv3.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.bg_app_level_5)),
                0,
                tips.soldNumSuffix.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(ssbTv1).append(ssbTv2).append(ssbTv3)
            tv.text = ssb
            tv.visibility = View.VISIBLE
        }
    }

}
