/*
 * Shows coupon use conditions as a single-select list in which the item at selectedPosition gets
 * the selected colors. Clicking another item reports it to clickListener, moves the selection and
 * refreshes the whole list. Tapping the item that is already selected does nothing.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.action.ActivityItemClickAction
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import common.CommonColors
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds3

class MoreCouponAdapter(
    private val context: Context,
    private val clickListener: ActivityItemClickAction
) : RecyclerView.Adapter<MoreCouponViewHolder>() {

    /**
     * The adapter owns this list; setData copies entries into it.
     */
    private val items = ArrayList<ListWxkCouponRspModel.Details>()
    /**
     * Starts at 0, so the first item is shown as selected before any click, and setData does not
     * reset it.
     */
    private var selectedPosition = 0

    private fun onCouponClick(position: Int, bean: ListWxkCouponRspModel.Details, view: View) {
        // Repeated taps on the current selection neither notify the listener nor redraw.
        if(position == selectedPosition) {
            return
        }
        clickListener.invoke(position, bean)
        selectedPosition = position
        // A full refresh is needed so that the old selection is redrawn with the normal style.
        notifyDataSetChanged()
    }

    /**
     * Views that are not a TextView are left unbound.
     */
    override fun onBindViewHolder(holder: MoreCouponViewHolder, position: Int) {
        (holder.itemView as? TextView)?.let { itemView ->
            val bean = items[position]
            itemView.text = bean.useCondition
            if(selectedPosition == position){
                itemView.setTextColor(ContextCompat.getColor(context, CommonColors.white))
                itemView.setBackgroundResource(ResourceIds.couponSelectedBg)
            } else {
                itemView.setBackgroundResource(ResourceIds.couponNormalBg)
                itemView.setTextColor(ContextCompat.getColor(context, ColorRes.couponNormalText))
            }
            // The listener captures the position from this bind.
            itemView.setOnClickListener { view -> onCouponClick(position, bean, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreCouponViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(ResourceIds3.moreCouponItem, parent, false)
        return MoreCouponViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @Suppress("NotifyDataSetChanged")
    fun setData(dataList: List<ListWxkCouponRspModel.Details>?) {
        // A null or empty list is ignored, and the previous items stay on screen.
        if (!dataList.isNullOrEmpty()) {
            items.clear()
            items.addAll(dataList)
            notifyDataSetChanged()
        }
    }

}
