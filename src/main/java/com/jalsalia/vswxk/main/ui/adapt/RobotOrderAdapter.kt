/*
 * Lists group entries, each with a check mark, plus one trailing footer row that has no data
 * behind it. An entry whose groupNo is "-1" acts as a switch for all the others. Tapping it sets
 * every entry to its new state, while tapping any other entry flips only that entry. Each tap
 * calls onCheckedChangeListener, and getSelectGroupEntityList returns the checked entries other
 * than the "-1" entry.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.GroupEntity
import app.res2.ResourceIds
import app.res2.ResourceIds3

class RobotOrderAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dataList: MutableList<GroupEntity> = mutableListOf()
    var onCheckedChangeListener: (() -> Unit)? = null

    /**
     * Example: with entries [all, A, B], tapping all checks every entry, and this then returns [A,
     * B].
     */
    fun getSelectGroupEntityList(): List<GroupEntity> {
        val selectedList = mutableListOf<GroupEntity>()
        dataList.forEach {
            if (it.isChecked && it.groupNo!="-1") {
                selectedList.add(it)
            }
        }
        return selectedList
    }

    /**
     * Rebinds every position, footer included, so each check view shows the new flag.
     */
    private fun updateAllSelectGroupStatus(checked: Boolean) {
        dataList.forEach {
            it.isChecked = checked
        }
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int {
        //比实际增加1个view,显示为底部
        return dataList.size + 1
    }

    /**
     * The last position is always the footer, with type 1; every other position uses the default
     * type 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return VIEW_TYPE_FOOTER
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RobotOrderHolder) {
            val dataBean = dataList[position]
            holder.title.text = dataBean.groupName
            if (dataBean.groupNo == "-1") {//全部
                holder.image.visibility = View.VISIBLE
                holder.image.setActualImageResource(ResourceIds.ic_group_all)
                holder.checkView.isSelected = dataBean.isChecked
                holder.itemView.setOnClickListener {
                    // The switch entry's own flag is flipped first, then copied to every entry,
                    // including itself.
                    dataBean.isChecked = !dataBean.isChecked
                    updateAllSelectGroupStatus(dataBean.isChecked)
                    onCheckedChangeListener?.invoke()
                }
            } else {
                holder.image.visibility = View.INVISIBLE
                holder.checkView.isSelected = dataBean.isChecked
                // Only this row's check view is updated directly, with no adapter notification,
                // and the "-1" entry's flag is left as it was.
                holder.itemView.setOnClickListener {
                    dataBean.isChecked = !dataBean.isChecked
                    holder.checkView.isSelected = dataBean.isChecked
                    onCheckedChangeListener?.invoke()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_FOOTER) {
            val footerView =
                LayoutInflater.from(context).inflate(ResourceIds3.item_robot_order_footer, parent, false)
            viewHolder = FooterViewHolder(footerView)
        } else {
            val view =
                LayoutInflater.from(context).inflate(ResourceIds3.item_robot_order, parent, false)
            viewHolder = RobotOrderHolder(view)
        }
        return viewHolder
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * affect it.
     */
    fun setData(dataList: List<GroupEntity>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    companion object {
        const val VIEW_TYPE_FOOTER = 1
    }
}
