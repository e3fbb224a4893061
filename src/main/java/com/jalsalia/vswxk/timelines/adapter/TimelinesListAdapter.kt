/*
 * Binds a RecyclerView to a list of timeline entries. The view type comes from each entry's share
 * info, and the item view is built by a factory. The adapter passes itself to that factory as the
 * CommonParamsProvider, so item views can read params and sceneType. The update methods change the
 * model objects in place and then refresh only the affected row when its index is known, or the
 * whole list otherwise.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.item.panel.CommonParams
import com.jalsalia.vswxk.timelines.item.panel.CommonParamsProvider
import com.jalsalia.vswxk.timelines.item.viewholder.TimelinesViewHolder
import factory.TimelinesItemViewFactory

@SuppressLint("NotifyDataSetChanged")
class TimelinesListAdapter : RecyclerView.Adapter<TimelinesViewHolder>(), CommonParamsProvider {
    var mDataList: MutableList<TimelinesItemModel> = ArrayList()
    var mSceneType: String = ""
    var params: CommonParams? = null

    /**
     * Replaces the list, treating null as empty. Lists with equal contents are skipped, so a list
     * equal to the current one causes no refresh. Passing mDataList itself is also equal, so it
     * returns before clear() would empty it.
     */
    fun setData(list: List<TimelinesItemModel>?) {
        val list = list ?: emptyList()
        if (mDataList != list) {
            try {
                mDataList.clear()
                mDataList.addAll(list)
                notifyDataSetChanged()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Appends a page of entries; null or empty input does nothing.
     */
    fun addData(list: List<TimelinesItemModel>?) {
        try {
            if (!list.isNullOrEmpty()) {
                mDataList.addAll(list)
                notifyDataSetChanged()
            }
        } catch (_: Exception) {

        }
    }


    override val commonParams: CommonParams? get() {
        return params
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        val itemModel = mDataList.getOrNull(position)
        // An out-of-range position gives null share info to the style lookup.
        return TimeLinesConfig.getGroupStyleType(itemModel?.shareContentInfo)
    }

    override val sceneType: String get() {
        return mSceneType
    }

    override fun onBindViewHolder(holder: TimelinesViewHolder, position: Int) {
        val itemModel = mDataList.getOrNull(position)
        holder.bind(position, itemModel)
        // Clears any listener left from the holder's earlier row before deciding whether to set a
        // new one.
        holder.itemView.setOnClickListener(null)
        if (TimeLinesConfig.isAllowShare()) {
            // Entries with groupType 0 stay without a click handler even when sharing is allowed.
            if (itemModel?.shareContentInfo?.groupType == 0) {
                // groupType 为 0 时不设置点击事件
                return
            }
            holder.itemView.setOnClickListener {
                TimeLinesConfig.openShareDetail(it.context, itemModel?.shareContentInfo?.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelinesViewHolder {
        // Maps the numeric view type from getItemViewType back to a style name for the factory.
        val styleName = TimeLinesConfig.getItemStyle(viewType)
        val viewKit = TimelinesItemViewFactory.create(parent.context, parent, styleName, this)
        return if (viewKit?.getView() != null) {
            TimelinesViewHolder(viewKit)
        } else {
            TimelinesViewHolder(viewKit)
        }
    }

    fun updateLikeStatus(contentId: String, isLiked: Boolean, likeCount: Int) {
        // Updates only the first entry with this content id; an unknown id returns without a
        // refresh.
        val index = mDataList.indexOfFirst { it.shareContentInfo?.id == contentId }.takeIf { it != -1 }
            ?: return
        mDataList[index].shareContentStats?.let {
            it.isLiked = isLiked
            it.likeCount = likeCount
        }
        notifyItemChanged(index)
    }

    /**
     * Every entry by this publisher is updated, and the team join status is synced as well. A
     * single full refresh happens only if something changed.
     */
    fun updateUserStatus(userId: String, isFollowed: Boolean) {
        var hasUpdate = false
        mDataList.forEach { itemModel ->
            itemModel.publisherInfo?.takeIf { it.userId == userId }?.apply {
                this.isFollowed = isFollowed
                hasUpdate = true
            }
            if (TimelinesItemModel.syncTeamJoinStatusForCaptainFollowAction(itemModel, userId, isFollowed)) {
                hasUpdate = true
            }
        }
        if (hasUpdate) {
            notifyDataSetChanged()
        }
    }

    fun updateCommentCountStatus(contentId: String, commentCount: Int) {
        val index = mDataList.indexOfFirst { it.shareContentInfo?.id == contentId }.takeIf { it != -1 }
            ?: return
        val stats = mDataList[index].shareContentStats ?: return
        // An unchanged count returns early so the row is not redrawn.
        if (stats.commentCount == commentCount) {
            return
        }
        stats.commentCount = commentCount
        notifyItemChanged(index)
    }

    fun updateViewStatus(contentIdList: List<String>) {
        try {
            // If two entries share an id, the map keeps only the last one.
            val map = mDataList.associateBy { it.shareContentInfo?.id }
            contentIdList.forEach {
                map[it]?.shareContentStats?.apply {
                    // Only the model flag changes and no notify is sent, so the row shows the
                    // change the next time it is bound.
                    isViewed = true
                }
            }
        } catch (_: Exception) {
        }
    }

    fun deleteData(contentId: String) {
        try {
            // TextUtils.equals also matches when both ids are null. Only the first matching entry
            // is removed.
            val itemModel = mDataList.find { TextUtils.equals(it.shareContentInfo?.id, contentId) }
            itemModel?.let {
                mDataList.remove(itemModel)
                notifyDataSetChanged()
            }
        } catch (_: java.lang.Exception) {
        }
    }
}
