/*
 * Renders a RecyclerView list of followers; each row shows the follower's avatar and nickname
 * above a vertical stack of that follower's orders. setData replaces and addData appends to the
 * adapter's own list, and each is followed by a full refresh. onBindViewHolder clears the recycled
 * holder's order container and rebuilds it. It adds either a placeholder text view when there are
 * no orders or one inflated row per order. Clicks go through onItemClicked to itemClickListener,
 * which does nothing while it is null.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.reponse.FollowerDetail
import com.jalsalia.vswxk.main.model.reponse.OrderInfo
import image.ImageLoader
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3

/**
 * 跟推列表 Adapter，每个跟推用户下列出其跟推订单。
 */
class FollowListAdapter(private val context: Context) : RecyclerView.Adapter<FollowListViewModel>() {

    /**
     * The adapter keeps its own list: setData clears it and copies the caller's entries in, so
     * later changes to the caller's list are not seen.
     */
    private var items: MutableList<FollowerDetail> = mutableListOf()
    private var itemClickListener: ((FollowerDetail) -> Unit)? = null

    /**
     * Null or empty input leaves the list empty but still refreshes, which clears any rows already
     * shown.
     */
    fun setData(items: List<FollowerDetail>?) {
        this.items.clear()
        if (!items.isNullOrEmpty()) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Null or empty input is ignored with no refresh, and duplicate followers are not filtered
     * out.
     */
    fun addData(items: List<FollowerDetail>?) {
        if (items.isNullOrEmpty()) return
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowListViewModel {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIds3.listitem_follow_list, parent, false)
        return FollowListViewModel(view)
    }

    override fun onBindViewHolder(holder: FollowListViewModel, position: Int) {
        val followerDetail = items[position]
        ImageLoader.urlRequest(followerDetail.followerAvatar).options()
            .forView(holder.headerImage)
            .build()
            .into(holder.headerImage)

        holder.txtFollowName.text = followerDetail.followerNickname

        // A null orderList is treated like an empty one, so the placeholder is shown.
        val orderList = followerDetail.orderList ?: emptyList()
        // Holders are recycled, so order rows from the previously bound follower must be removed
        // before this follower's rows are added.
        holder.orderContentLy.removeAllViews()
        if (orderList.isEmpty()) {
            addEmptyPlaceholder(holder.orderContentLy)
        } else {
            // isLast marks the final order. With 3 orders, indexes 0 and 1 get an 8 dp bottom gap
            // and index 2 gets none.
            orderList.forEachIndexed { index, orderInfo ->
                val isLast = index == orderList.size - 1
                addOrderRow(orderInfo, isLast, holder.orderContentLy)
            }
        }
        // The listener is set again on each bind so it refers to the follower currently bound to
        // this holder.
        holder.itemView.setOnClickListener { onItemClicked(followerDetail, it) }
    }

    override fun getItemCount(): Int = items.size

    /** 条目点击时回调监听。 */
    private fun onItemClicked(item: FollowerDetail, view: View?) {
        itemClickListener?.invoke(item)
    }

    /**
     * The placeholder is a full-width text view built in code, 38 dp high, with centred text.
     */
    private fun addEmptyPlaceholder(orderContentLy: LinearLayout) {
        val tvEmpty = TextView(context)
        tvEmpty.text = "暂无跟推订单"
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        tvEmpty.setTextColor(tvEmpty.resources.getColor(ColorRes.follow_order_empty_text))
        tvEmpty.gravity = Gravity.CENTER
        tvEmpty.setBackgroundResource(ResourceIds.follow_order_empty_bg)
        val layoutParamsEmpty = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(38)
        )
        layoutParamsEmpty.gravity = Gravity.CENTER
        orderContentLy.addView(tvEmpty, layoutParamsEmpty)
    }

    private fun addOrderRow(
        orderInfo: OrderInfo,
        isLast: Boolean,
        orderContentLy: LinearLayout
    ) {
        val item = LayoutInflater.from(context).inflate(ResourceIds3.follow_order_item_layout, null)
        val txtFollowOrderNum = item.findViewById<TextView>(ResourceIds2.txt_follow_order_num)
        val txtOrderTime = item.findViewById<TextView>(ResourceIds2.txt_order_time)
        val txtState = item.findViewById<TextView>(ResourceIds2.txt_state)
        val txtOrderState = item.findViewById<TextView>(ResourceIds2.txt_order_state)
        val txtReward = item.findViewById<TextView>(ResourceIds2.txt_reward)
        val txtIncome = item.findViewById<TextView>(ResourceIds2.txt_income)
        val txtUserIncome = item.findViewById<TextView>(ResourceIds2.txt_user_income)
        // Values are shown as stored, with text prefixes or a ¥ sign, and no formatting or
        // rounding is applied.
        txtFollowOrderNum.text = "跟推订单编号：${orderInfo.orderSn}"
        txtOrderTime.text = "下单：${orderInfo.orderTime}"
        txtState.text = orderInfo.rewardStatus
        txtOrderState.text = orderInfo.orderStatus
        txtReward.text = "¥${orderInfo.payAmount}"
        txtIncome.text = "¥${orderInfo.settleCommission}"
        txtUserIncome.text = "¥${orderInfo.rewardAmount}"
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The gap is added only between rows, so the stack ends flush with the bottom of the
        // container.
        if (!isLast) {
            layoutParams.bottomMargin = DensityUtils.dpToPx(8)
        }
        orderContentLy.addView(item, layoutParams)
    }
}
