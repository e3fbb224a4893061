/*
 * Shows a RecyclerView list of timeline comments, either top-level or nested, and handles each
 * row's avatar, nickname, optional coloured @mention, expandable text, like toggle and nested
 * sub-comment view. Rows come in through setData, addData and addDataToFirst, and are removed with
 * remove. Each of these keeps mDataList and the position-keyed mCollapsedStatus aligned, so expand
 * and collapse state stays with the right row. Deleting and liking call TimelinesRepository inside
 * MainScope coroutines. When the result arrives, the target row is found again by commentId before
 * the adapter is notified. Like changes use a payload so that only the like view is rebound.
 * Sub-comment lists reported by each row's child view are cached by root comment id until setData
 * clears them.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorRes
import res.Drawables
import res.Layouts
import res.ViewIds
import app.netresult.BizResult
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.model.entity.TimelinesCommentModel
import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.item.view.TimelinesSubCommentView
import com.jalsalia.vswxk.timelines.item.view.VerifiedAvatarView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Row indexes in mDataList are used directly as adapter positions and as keys in mCollapsedStatus.
 */
class TimelinesCommentListAdapter : RecyclerView.Adapter<TimelinesCommentListAdapter.CommentViewHolder>() {
    /**
     * When set, this replaces the default row-click behaviour (delete dialog for one's own
     * comment, reply dialog otherwise).
     */
    fun interface OnItemClickListener {
        fun onItemClick(model: TimelinesCommentModel, position: Int)
    }

    /**
     * Looks up the child views once per inflated row, so rebinding does not repeat findViewById.
     */
    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: VerifiedAvatarView = itemView.findViewById(ViewIds.comment_avatar)
        val nickname: TextView = itemView.findViewById(ViewIds.comment_nickname)
        val likeCount: TextView = itemView.findViewById(ViewIds.comment_like)
        val contentText: ExpandableTextViewV2 = itemView.findViewById(ViewIds.comment_content)
        val subCommentView: TimelinesSubCommentView = itemView.findViewById(ViewIds.comment_sub_list)
        val createTime: TextView = itemView.findViewById(ViewIds.comment_time)
    }

    /**
     * Backing list, where index equals adapter position. Code that edits it directly skips the
     * collapse-state shifting done by the methods below.
     */
    var mDataList: MutableList<TimelinesCommentModel> = mutableListOf()
    /**
     * Expanded or collapsed flag per adapter position, read and written by
     * ExpandableTextViewV2.setText. It must be shifted whenever rows are inserted or removed above
     * a saved key.
     */
    private val mCollapsedStatus = SparseBooleanArray()
    /**
     * Sub-comment lists keyed by root commentId, filled by TimelinesSubCommentView callbacks. When
     * binding, a cached entry takes priority over the model's own subComments.
     */
    private val mSubCommentCache = mutableMapOf<String, List<TimelinesCommentModel>>()
    var onItemClickListener: OnItemClickListener? = null
    var contentId: String? = null
    var contentType: String? = null
    /**
     * Selects the avatar size in onBindViewHolder: 24 for nested lists, 34 otherwise, before
     * conversion with DensityUtils.toPx.
     */
    var isSubComment = false  // 标记是否为二级评论列表
    // 评论数变化回调，删除评论成功后回调 -1
    var onCommentCountDeltaListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int = mDataList.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: List<TimelinesCommentModel>?) {
        // Both position-keyed and id-keyed state are reset, because none of the old entries match
        // the new list.
        mDataList.clear()
        mCollapsedStatus.clear()
        mSubCommentCache.clear()
        if (!dataList.isNullOrEmpty()) {
            mDataList.addAll(dataList)
        }
        notifyDataSetChanged()
    }

    fun addData(dataList: List<TimelinesCommentModel>?) {
        if (dataList.isNullOrEmpty()) {
            return
        }
        // existingIds.add returns false for an id already seen, so duplicates are dropped both
        // against the current list and within the same batch. Comments with a null or empty id are
        // always appended. Example: list [A], batch [A, B, B, null] appends B and null.
        val existingIds = mDataList.mapNotNull { it.commentId }.toHashSet()
        val appendData = ArrayList<TimelinesCommentModel>()
        dataList.forEach { comment ->
            val commentId = comment.commentId
            if (commentId.isNullOrEmpty() || existingIds.add(commentId)) {
                appendData.add(comment)
            }
        }
        if (appendData.isEmpty()) {
            return
        }
        // Captured before addAll so the range notification covers exactly the new tail. Appending
        // moves no existing positions, so collapse state needs no shift.
        val startPosition = mDataList.size
        mDataList.addAll(appendData)
        notifyItemRangeInserted(startPosition, appendData.size)
    }

    fun addDataToFirst(comment: TimelinesCommentModel?) {
        if (comment == null) {
            return
        }
        val commentId = comment.commentId
        // A comment whose id is already listed is ignored. Comments without an id are inserted
        // every time.
        if (!commentId.isNullOrEmpty() && mDataList.any { it.commentId == commentId }) {
            return
        }
        // The shift must run before the insert so every saved row moves down by one. Example: keys
        // {0, 3} become {1, 4}.
        shiftCollapsedStatusForInsert(0, 1)
        mDataList.add(0, comment)
        notifyItemInserted(0)
    }

    fun remove(position: Int) {
        // Out-of-range positions are ignored without notifying.
        if (position !in 0 until mDataList.size) return
        mDataList.removeAt(position)
        // 删除后所有后续项 index 前移，需同步调整折叠状态映射
        shiftCollapsedStatusForRemove(position, 1)
        notifyItemRemoved(position)
    }

    /**
     * Writes into a copy first, because shifting keys in place could overwrite entries not yet
     * read. Example: keys {0, 2}, insert at 1 with delta 1, gives {0, 3}.
     */
    private fun shiftCollapsedStatusForInsert(startPosition: Int, delta: Int) {
        if (delta <= 0 || mCollapsedStatus.size() == 0) return
        val updated = SparseBooleanArray(mCollapsedStatus.size())
        for (index in 0 until mCollapsedStatus.size()) {
            val oldPosition = mCollapsedStatus.keyAt(index)
            val collapsed = mCollapsedStatus.valueAt(index)
            updated.put(if (oldPosition >= startPosition) oldPosition + delta else oldPosition, collapsed)
        }
        mCollapsedStatus.clear()
        for (index in 0 until updated.size()) {
            mCollapsedStatus.put(updated.keyAt(index), updated.valueAt(index))
        }
    }

    /**
     * Example: keys {0, 2, 5}, remove at 2 with delta 1, gives {0, 4}. The removed row's key 2 is
     * dropped.
     */
    private fun shiftCollapsedStatusForRemove(startPosition: Int, delta: Int) {
        if (delta <= 0 || mCollapsedStatus.size() == 0) return
        val updated = SparseBooleanArray(mCollapsedStatus.size())
        val endExclusive = startPosition + delta
        for (index in 0 until mCollapsedStatus.size()) {
            val oldPosition = mCollapsedStatus.keyAt(index)
            val collapsed = mCollapsedStatus.valueAt(index)
            when {
                oldPosition < startPosition -> updated.put(oldPosition, collapsed)
                oldPosition >= endExclusive -> updated.put(oldPosition - delta, collapsed)
                // oldPosition in [startPosition, endExclusive) 是被删除区间，丢弃不保留
            }
        }
        mCollapsedStatus.clear()
        for (index in 0 until updated.size()) {
            mCollapsedStatus.put(updated.keyAt(index), updated.valueAt(index))
        }
    }

    /**
     * The position passed in was captured when the dialog opened and may be stale by the time the
     * server replies. It is used only if that row still has the same commentId.
     */
    fun deleteComment(commentId: String?, adapterPosition: Int) {
        if (commentId.isNullOrEmpty()) return
        MainScope().launch {
            when (val result = TimelinesRepository.requestCommentDelete(commentId)) {
                is BizResult.SuccessResult -> {
                    // Example: the captured position is 3, but an insert at the top moved the
                    // comment to 4. Row 3's id no longer matches, so findPositionByCommentId
                    // returns 4.
                    val removePos = if (
                        adapterPosition in mDataList.indices && mDataList[adapterPosition].commentId == commentId
                    ) adapterPosition else findPositionByCommentId(commentId)
                    if (removePos != RecyclerView.NO_POSITION) {
                        remove(removePos)
                        // The count listener gets -1 only when a row was actually removed locally.
                        onCommentCountDeltaListener?.invoke(-1)
                    }
                }

                is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                else -> ToastUtils.showNetworkError()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(Layouts.item_timelines_comment, parent, false)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // Guards against a position beyond the list, for example during a pending update.
        val commentInfo = mDataList.getOrNull(position) ?: return
        val userInfo = commentInfo.userInfo
        if (userInfo != null) {
            val avatarSize = DensityUtils.toPx(if (isSubComment) 24 else 34)
            holder.avatar.setImage(userInfo, avatarSize)
            holder.avatar.setOnClickListener {
                val config = TimeLinesConfig.getDataConfig()
                // Profile navigation happens only when the remote config allows it, and only after
                // login succeeds. The tracking event below is logged on every avatar click either
                // way.
                if (config?.otherInfo?.allowAccessProfile == true) {
                    (AppContext.getInstance().currentActivity as? BaseCommonActivity)?.requestLoginForCallback({
                        val params = UrlRouterParams().apply {
                            pageUrl = "wxkrouter://main/v_share_circle_my_timelines"
                            paramMap["targetUcode"] = userInfo.ucode
                            paramMap["userType"] = 1
                            paramMap["visitSource"] = "2"
                        }
                        UrlRouterManager.getInstance().startRoute(it, params)
                    }, true)
                }
                EventTracker.logActivityWithParam("active_weixiangke_wxq_avatar_click",
                    JsonObject().apply {
                        addProperty("content_type", contentType)
                        addProperty("content_id", contentId)
                    })
            }
            holder.nickname.text = userInfo.nickname
        }

        // Builds the displayed text as an optional coloured "@nickname", a small spacer, then the
        // comment text.
        val commentContent = SpannableStringBuilder()
        val replyToUserInfo = commentInfo.replyToUserInfo
        if (replyToUserInfo != null) {
            commentContent.appendColoredMention(replyToUserInfo, holder.itemView.context)
        }

        commentContent.append(commentInfo.commentText)
        // Passing the shared state map and the position lets the expandable view restore and save
        // this row's expand state.
        holder.contentText.setText(commentContent, mCollapsedStatus, position)
        holder.createTime.text = commentInfo.createTime
        bindLikeState(holder, commentInfo)

        // The child view is reconfigured on every bind. Its data-change callback writes into
        // mSubCommentCache, so later rebinds show updated replies instead of the model's original
        // list.
        holder.subCommentView.apply {
            rootCommentId = commentInfo.commentId
            contentId = this@TimelinesCommentListAdapter.contentId
            contentType = this@TimelinesCommentListAdapter.contentType
            onSubCommentDataChangedListener = { parentCommentId, subCommentList ->
                parentCommentId?.let { mSubCommentCache[it] = subCommentList }
            }
            val commentId = commentInfo.commentId
            val subComments = if (commentId != null && mSubCommentCache.containsKey(commentId)) {
                mSubCommentCache[commentId]
            } else {
                commentInfo.subComments
            }
            // A null count is treated as zero.
            val subCommentCount = commentInfo.subCommentCount ?: 0
            bindData(subComments, subCommentCount)
        }

        // Long press copies the comment text and consumes the event.
        holder.itemView.setOnLongClickListener {
            StringUtils.copyText(holder.itemView.context, commentInfo.commentText)
            ToastUtils.showLongToast("评论已复制")
            true
        }
        holder.itemView.setOnClickListener {
            // Position is resolved at click time. While a layout is pending,
            // bindingAdapterPosition is NO_POSITION, so the row is searched by id, which can still
            // return -1.
            val currentPosition = holder.bindingAdapterPosition.takeIf { pos ->
                pos != RecyclerView.NO_POSITION
            } ?: findPositionByCommentId(commentInfo.commentId)
            // onItemClick returns Unit, so the run block executes only when no listener is set.
            onItemClickListener?.onItemClick(commentInfo, currentPosition) ?: run {
                // The comment belongs to the current user when its userId equals the configured
                // user's userId. That case opens the delete dialog; any other comment opens the
                // reply dialog.
                if (commentInfo.userInfo?.userId == TimeLinesConfig.getDataConfig()?.userInfo?.userId) {
                    showDeleteDialog(holder, commentInfo.commentId, currentPosition)
                } else {
                    holder.subCommentView.showCommentInputDialog(commentInfo)
                    EventTracker.logActivityWithParam("active_weixiangke_wxq_content_publish_review_click",
                        JsonObject().apply {
                            addProperty("content_type", "qa_reward")
                            addProperty("content_id", contentId)
                            addProperty("review_id", commentInfo.commentId)
                        })
                }
            }
        }
    }

    /**
     * A like-only payload rebinds just the like view, leaving text expansion and the sub-comment
     * view untouched. Any other payload falls back to the full bind.
     */
    override fun onBindViewHolder(
        holder: CommentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.contains(PAYLOAD_LIKE_STATE)) {
            mDataList.getOrNull(position)?.let { bindLikeState(holder, it) }
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    private fun showDeleteDialog(holder: RecyclerView.ViewHolder, commentId: String?, adapterPosition: Int) {
        // Only the right-hand "delete" button acts; the left button and submit do nothing.
        GeneralCommonDialog(
            holder.itemView.context,
            "确认要删除该回答吗？",
            "我再想想", "删除",
            object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(view: View) {}
                override fun onRightClick(view: View) {
                    deleteComment(commentId, adapterPosition)
                }

                override fun onLeftClick(view: View) {}
            }
        ).show()
    }

    private fun bindLikeState(holder: CommentViewHolder, commentInfo: TimelinesCommentModel) {
        holder.likeCount.apply {
            // A null or zero count shows no number at all, rather than "0".
            text = commentInfo.likeCount?.takeIf { it > 0 }?.toString()
            // The icon is set as the top compound drawable and chosen by the current isLiked
            // value.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                if (commentInfo.isLiked == true) {
                    Drawables.icon_comment_liked
                } else {
                    Drawables.icon_comment_like
                },
                0,
                0
            )
            // A logged-in session likes the comment immediately. Otherwise login is requested
            // first, and the like runs in the success callback with the position captured at click
            // time.
            setOnClickListener {
                val currentPosition = holder.bindingAdapterPosition.takeIf { pos ->
                    pos != RecyclerView.NO_POSITION
                } ?: findPositionByCommentId(commentInfo.commentId)
                if (SessionUtils.isRemembered()) {
                    commentLike(commentInfo, currentPosition)
                } else {
                    (context as? BaseCommonActivity)?.requestLoginForCallback(
                        {
                            commentLike(commentInfo, currentPosition)
                        },
                        true
                    )
                }
                EventTracker.logActivityWithParam(
                    "active_weixiangke_wxq_content_review_like_click",
                    JsonObject().apply {
                        addProperty("content_type", "qa_reward")
                        addProperty("content_id", contentId)
                        addProperty("review_id", commentInfo.commentId)
                        // Reports the intended action: "1" when the comment is not yet liked, "0"
                        // when it is being unliked.
                        addProperty("activity", if (commentInfo.isLiked == true) "0" else "1")
                    }
                )
            }
        }
    }

    private fun commentLike(model: TimelinesCommentModel, adapterPosition: Int) {
        MainScope().launch {
            val commentId = model.commentId
            if (commentId.isNullOrEmpty()) return@launch

            // Toggles based on local state: "1" requests a like, "0" an unlike.
            val action = if (model.isLiked == true) "0" else "1"
            when (val result = TimelinesRepository.requestCommentLike(commentId, action)) {
                is BizResult.SuccessResult -> {
                    // The model is changed in place to the server's liked state and count, then
                    // only the like view is refreshed through the payload.
                    result.data?.data?.let { action ->
                        model.isLiked = action.liked
                        model.likeCount = action.likeCount
                        notifyLikeChanged(model.commentId, adapterPosition)
                    }
                    result.successMsg?.takeIf { it.isNotEmpty() }?.let {
                        ToastUtils.showLongToast(it)
                    }
                }

                is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                else -> ToastUtils.showNetworkError()
            }
        }
    }

    /**
     * Appends a mention coloured with comment_mention, followed by a spacer 2 dp wide.
     */
    private fun SpannableStringBuilder.appendColoredMention(
        userInfo: TimelinesUserInfo,
        context: Context
    ): SpannableStringBuilder {
        val mention = SpannableString("@${userInfo.nickname}")
        // With SPAN_EXCLUSIVE_EXCLUSIVE, comment text appended after the mention does not take on
        // its colour.
        mention.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.comment_mention)),
            0,
            mention.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        append(mention)
        append(
            ViewUtils.createSpecifyDistance(DensityUtils.toPx(2))
        )
        return this
    }

    /**
     * Returns -1, which equals RecyclerView.NO_POSITION, for a null or empty id or when no row
     * matches.
     */
    internal fun findPositionByCommentId(commentId: String?): Int {
        if (commentId.isNullOrEmpty()) return RecyclerView.NO_POSITION
        return mDataList.indexOfFirst { it.commentId == commentId }
    }

    /**
     * The fallback position is trusted only if that row still holds the same commentId. Otherwise
     * the row is searched by id, and nothing is notified if it is gone.
     */
    internal fun notifyLikeChanged(commentId: String?, fallbackPosition: Int) {
        // 优先按登记的 position 直接 notify，只有在该位置数据已变更时才重新定位
        val resolvedPosition = when {
            fallbackPosition in mDataList.indices && mDataList[fallbackPosition].commentId == commentId -> fallbackPosition
            else -> findPositionByCommentId(commentId)
        }
        if (resolvedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(resolvedPosition, PAYLOAD_LIKE_STATE)
        }
    }

    companion object {
        /**
         * Marker in payloads that limits a rebind to the like count and icon.
         */
        private const val PAYLOAD_LIKE_STATE = "payload_like_state"
    }
}
