/*
 * Shows surprise coupon items from WrapItemData wrappers in two kinds of rows: single coupons and
 * a main coupon aggregation. The row type comes from the class of each wrapper's data and falls
 * back to its itemType. onCreateViewHolder builds a coupon holder only for ITEM_TYPE_COUPON and a
 * main coupon holder for every other type. entranceInfo and userType are pushed into coupon
 * holders on each bind. setData replaces the list, addData appends to it, and both refresh every
 * row.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds3
import app.share.ui.CouponActionListener
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel
import com.jalsalia.vswxk.main.ui.holder.SurprisedCouponViewHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class SurprisedCouponChildAdapter(val context: Context, val couponClickListener: CouponActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mDataList: MutableList<WrapItemData> = mutableListOf()
    var entranceInfo: String = ""
    var userType: Int = 0

    companion object {
        const val ITEM_TYPE_COUPON = 1
        const val ITEM_TYPE_MAIN_COUPON = 2
    }

    /**
     * Appends after the existing items, and the whole list is redrawn rather than only the new
     * range.
     */
    fun addData(dataList: List<WrapItemData>) {
        val position = mDataList.size.dec().coerceAtLeast(0)
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * The item's index in the data list. This adapter has no header rows, so it is the adapter
     * position itself.
     */
    fun getDataPosition(position: Int): Int = position

    /**
     * Checks the stored itemType field, not the data class that getItemViewType looks at first.
     */
    fun isMainCouponLoaded(): Boolean {
        mDataList.forEach {
            if (it.itemType == ITEM_TYPE_MAIN_COUPON) {
                return true
            }
        }
        return false
    }

    override fun getItemViewType(position: Int): Int {
        val data = mDataList[position]
        // Example: data of type ListItemWxkCouponModel gives 1 whatever itemType says. Any other
        // data class with itemType 5 gives 5, which onCreateViewHolder turns into a main coupon
        // row.
        return when (data.data) {
            is ListWxkCouponRspModel.ListItemWxkCouponModel -> {
                ITEM_TYPE_COUPON
            }

            is MainCouponModel.CouponCenterAggregation -> {
                ITEM_TYPE_MAIN_COUPON
            }
            else -> {
                data.itemType
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only main coupon rows are flagged full span. Other rows get false, so the flag is set
        // explicitly on every bind.
        FoldGridLayoutHelper.setStaggeredFullSpan(holder.itemView, ITEM_TYPE_MAIN_COUPON == getItemViewType(position))
        when (holder) {
            is SurprisedCouponViewHolder -> {
                holder.entranceInfo = entranceInfo
                holder.setListMode(userType)
                // The cast holds because coupon holders are created only for type 1, and type 1
                // arises only when data is a ListItemWxkCouponModel.
                holder.bind(position, mDataList[position].data as ListWxkCouponRspModel.ListItemWxkCouponModel)
            }
            is SurprisedCouponListAdapter.MainCouponViewHolder -> {
                holder.onBindViewHolder(position, mDataList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_COUPON) {
            SurprisedCouponViewHolder(
                    LayoutInflater.from(context).inflate(ResourceIds3.item_surprised_coupon, parent, false)!!,
                    context,
                    couponClickListener
            )
        } else {
            SurprisedCouponListAdapter.MainCouponViewHolder(
                    LayoutInflater.from(context).inflate(ResourceIds3.item_main_coupon, parent, false)
            )
        }
    }

    fun setData(dataList: List<WrapItemData>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }
}
