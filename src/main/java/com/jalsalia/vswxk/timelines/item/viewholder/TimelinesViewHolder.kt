/*
 * Wraps an ITimelinesItemView as a RecyclerView holder, using its root as itemView. It forwards
 * binding to the wrapped view and remembers the last bound item.
 */
package com.jalsalia.vswxk.timelines.item.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView

class TimelinesViewHolder(timelinesItemView: ITimelinesItemView) : RecyclerView.ViewHolder(timelinesItemView.getView()!!) {

    private val timelinesView: ITimelinesItemView = timelinesItemView
    var item: TimelinesItemModel? = null
        private set

    /**
     * Null data is skipped, so both item and the view keep whatever was bound before.
     */
    fun bind(position: Int, data: TimelinesItemModel?) {
        data?.let {
            item = it
            timelinesView.bindData(it, position);
        }
    }
}
