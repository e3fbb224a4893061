/*
 * Shows the replies under one root comment as a vertical list, with a label that loads further
 * pages when tapped. The owner sets rootCommentId, contentId and contentType, then calls bindData,
 * which compares rootCommentId with the id last bound to decide whether to replace the list or
 * keep what is already loaded. Expanding, deleting and publishing each run a repository request in
 * a coroutine, change the adapter on success and pass the new list to
 * onSubCommentDataChangedListener, while failures become toasts. Tapping a reply offers deletion
 * if the current user wrote it, and otherwise opens the input dialog to answer it.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.netresult.BizResult
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.SessionUtils
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.model.entity.TimelinesCommentModel
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesInputDialog
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.adapter.TimelinesCommentListAdapter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class TimelinesSubCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily, so it must not be read before setupView has inflated the layout into this
     * view; init calls setupView first.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById(ResourceIds2.subCommentRecyclerView)
    }

    private val moreText by lazy {
        findViewById<TextView>(ResourceIds2.subCommentMore)
    }

    /**
     * Page index for the next expand request. It is raised before each request and reset to 0 on a
     * rebind to another root or when a response marks the last page.
     */
    var pageStart = 0

    /**
     * Set by the owner before bindData; a value differing from bindRootCommentId is what makes
     * bindData reset the list.
     */
    var rootCommentId: String? = null

    // Root comment the adapter data was last bound for
    private var bindRootCommentId: String? = null
    var contentType: String? = null
    var contentId: String? = null

    /**
     * Receives the root id and a fresh copy of the reply list after each successful expand, delete
     * or publish.
     */
    var onSubCommentDataChangedListener: ((String?, List<TimelinesCommentModel>) -> Unit)? = null

    private val mAdapter = TimelinesCommentListAdapter()

    // Expand requests started by this view; pending ones are cancelled on rebind to another root
    private val viewScope = MainScope()

    /**
     * The layout is inflated with this view as parent, so its views become children of this
     * LinearLayout.
     */
    private fun setupView() {
        inflate(context, ResourceIds3.subCommentLayout, this)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, VERTICAL, false)
        recyclerView.addItemDecoration(SubCommentItemDecoration())
        recyclerView.adapter = mAdapter
    }

    init {
        orientation = VERTICAL
        setupView()
        mAdapter.isSubComment = true
        mAdapter.onItemClickListener = (object : TimelinesCommentListAdapter.OnItemClickListener {
            override fun onItemClick(model: TimelinesCommentModel, position: Int) {
                // If both ids are null, the comparison below is true and the delete path is taken.
                val targetId = model.userInfo?.userId
                val userId = TimeLinesConfig.getDataConfig()?.userInfo?.userId
                // Own comment: offer deletion; otherwise reply to it
                if (targetId == userId) {
                    // Only the right button acts; it deletes using the position captured at tap
                    // time.
                    GeneralCommonDialog(context, "确认要删除该回答吗？", "我再想想", "删除", object : GeneralCommonDialog.GeneralDialogListener {
                        override fun onLeftClick(v: View) {
                        }

                        override fun onRightClick(v: View) {
                            deleteComment(model.commentId, position)
                        }

                        override fun onSubmitClick(v: View) {
                        }
                    }).show()
                } else {
                    showCommentInputDialog(model)
                    // The tracking event carries the content type and id and the tapped reply's
                    // id. It is sent even when the dialog is not shown.
                    val param = JsonObject()
                    param.addProperty("content_type", this@TimelinesSubCommentView.contentType)
                    param.addProperty("content_id", this@TimelinesSubCommentView.contentId)
                    param.addProperty("review_id", model.commentId)
                    EventTracker.logActivityWithParam("active_weixiangke_wxq_content_publish_review_click", param)
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun bindData(list: List<TimelinesCommentModel>?, totalCount: Int) {
        // A new root cancels pending expand requests, so a late page for the old root cannot land
        // in the new list. The same root keeps already-expanded pages unless the adapter is empty.
        if (bindRootCommentId != rootCommentId) {
            viewScope.coroutineContext.cancelChildren()
            pageStart = 0
            mAdapter.setData(list)
            bindRootCommentId = rootCommentId
        } else {
            if (mAdapter.getItemCount() == 0) {
                mAdapter.setData(list)
            }
        }
        // Content ids are pushed to the adapter on every bind, whichever branch ran above.
        mAdapter.contentId = contentId
        mAdapter.contentType = contentType
        if (mAdapter.getItemCount() > 0) {
            show()
            // Example: totalCount 12 with 3 shown leaves 9, so the label offers 5; totalCount 5
            // with 3 shown offers 2. If totalCount does not exceed the shown count, the label is
            // hidden.
            if (totalCount > mAdapter.mDataList.size) {
                val remainRaw = totalCount - mAdapter.mDataList.size
                val remainCount = if (remainRaw < 0) 0 else remainRaw
                if (remainCount > 0) {
                    // The label shows at most 5 more replies
                    var containsCount = 5
                    if (remainCount < containsCount) {
                        containsCount = remainCount
                    }
                    moreText.setText("展开${containsCount}条回答")
                    moreText.setVisibility(VISIBLE)
                } else {
                    moreText.setVisibility(GONE)
                }
                // The listener is replaced on each bind and captures this bind's totalCount, which
                // later recounts after each page use.
                moreText.setOnClickListener {
                    val cId = contentId
                    val rootId = rootCommentId
                    // Without a non-empty content id and root id, a tap does nothing.
                    if (!cId.isNullOrEmpty() && !rootId.isNullOrEmpty()) {
                        viewScope.launch {
                            // Ids already shown, so the next page excludes them
                            val ids = mAdapter.mDataList.mapNotNull {
                                val cmId = it.commentId
                                if (cmId != null && cmId.length > 0) {
                                    cmId
                                } else {
                                    null
                                }
                            }
                            // Duplicates are dropped before joining, e.g. ids a, b, a become
                            // "a,b".
                            val queryExIds = ids.distinct().joinToString(",")
                            // The first expand after a bind asks for page 1. A failed request
                            // leaves the index raised.
                            pageStart++
                            val response = TimelinesRepository.requestSubCommentList(contentId ?: "", rootCommentId ?: "", queryExIds, pageStart)
                            when (response) {
                                is BizResult.SuccessResult -> {
                                    val model = response.data
                                    val dataModel = model?.data
                                    if (dataModel != null) {
                                        // A missing isLast counts as the last page. That resets
                                        // paging to 0, and the check below hides the label.
                                        if (dataModel.isLast == null || dataModel.isLast == true) {
                                            pageStart = 0
                                        }
                                        val resultList = dataModel.subComments
                                        mAdapter.addData(resultList)
                                        notifySubCommentDataChanged()
                                        // Example: total 12, 3 shown plus 5 added gives 8, so 4
                                        // remain and the label offers 4.
                                        val remainRaw = totalCount - mAdapter.mDataList.size
                                        val remainCount = if (remainRaw < 0) 0 else remainRaw
                                        // The label stays only when isLast is explicitly false;
                                        // null or true hides it.
                                        if (remainCount > 0 && dataModel.isLast == false) {
                                            var containsCount = 5
                                            if (remainCount < containsCount) {
                                                containsCount = remainCount
                                            }
                                            moreText.setText("展开${containsCount}条回答")
                                            moreText.setVisibility(VISIBLE)
                                        } else {
                                            moreText.setVisibility(GONE)
                                        }
                                    }
                                }

                                is BizResult.ErrorResult -> {
                                    ToastUtils.showLongToast(response.errorMsg)
                                }

                                else -> {
                                    ToastUtils.showNetworkError()
                                }
                            }
                        }
                    }
                }
            } else {
                moreText.setVisibility(GONE)
            }
        } else {
            hide()
        }
    }

    /**
     * A null or empty id is ignored. The request runs in its own MainScope, not viewScope, so a
     * rebind does not cancel it.
     */
    fun deleteComment(commentId: String?, position: Int) {
        if (!commentId.isNullOrEmpty()) {
            MainScope().launch {
                deleteCommentRequest(commentId, this@TimelinesSubCommentView, position)
            }
        }
    }

    /**
     * Deletes the reply on the server; on success it leaves the list, the owner hears of the
     * change, and the view hides once no reply is left.
     */
    private suspend fun deleteCommentRequest(commentId: String, view: TimelinesSubCommentView, position: Int) {
        // The position captured at tap time is used for removal once the request returns.
        when (val result = TimelinesRepository.requestCommentDelete(commentId)) {
            is BizResult.SuccessResult -> {
                view.mAdapter.remove(position)
                view.notifySubCommentDataChanged()
                if (view.mAdapter.itemCount == 0) {
                    view.hide()
                }
            }

            is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
            else -> ToastUtils.showNetworkError()
        }
    }

    /**
     * Called only after the adapter has changed, so the listener always sees the updated list.
     */
    private fun notifySubCommentDataChanged() {
        onSubCommentDataChangedListener?.invoke(rootCommentId, mAdapter.mDataList.toList())
    }

    fun hide() {
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    /**
     * Empty text is ignored. A null content id or root id is sent as an empty string, and
     * parentCommentId and replyToUserId are added only when non-empty.
     */
    fun publishComment(value: String?, commentId: String?, replyToUserId: String?) {
        if (!value.isNullOrEmpty()) {
            MainScope().launch {
                val params = HashMap<String, String>()
                params["contentId"] = contentId ?: ""
                params["commentText"] = value
                params["rootCommentId"] = rootCommentId ?: ""
                if (!commentId.isNullOrEmpty()) {
                    params["parentCommentId"] = commentId
                }
                if (!replyToUserId.isNullOrEmpty()) {
                    params["replyToUserId"] = replyToUserId
                }
                val response = TimelinesRepository.requestPublishComment(params)
                when (response) {
                    is BizResult.SuccessResult -> {
                        val model = response.data
                        val commentModel = model?.data
                        if (commentModel != null) {
                            val list = ArrayList<TimelinesCommentModel>()
                            // The returned reply is flagged as the user's own before it is added.
                            commentModel.isMySelf = true
                            list.add(commentModel)
                            // An empty adapter means the view may be hidden, so it is shown and
                            // given a new list; otherwise the reply is appended at the end.
                            if (mAdapter.getItemCount() == 0) {
                                show()
                                mAdapter.setData(list)
                            } else {
                                mAdapter.addData(list)
                            }
                            notifySubCommentDataChanged()
                        }
                        // The server's success message is toasted only when it is non-empty.
                        val msg = response.successMsg
                        if (!msg.isNullOrEmpty()) {
                            if (msg.length > 0) {
                                ToastUtils.showLongToast(msg)
                            }
                        }
                    }

                    is BizResult.ErrorResult -> {
                        ToastUtils.showLongToast(response.errorMsg)
                    }

                    else -> {
                        ToastUtils.showNetworkError()
                    }
                }
            }
        }
    }

    /**
     * The dialog receives the tapped author's nickname as an argument. Sending publishes with the
     * tapped reply's id as parent and its author as replyToUserId.
     */
    fun showCommentInputDialog(model: TimelinesCommentModel) {
        val commentModel = model
        val userNickName = commentModel.userInfo?.nickname
        val bundle = Bundle()
        bundle.putString("userNickName", userNickName)

        val dialog = TimelinesInputDialog.newInstance(object : TimelinesInputDialog.OnSendListener {
            override fun send(msg: String?) {
                publishComment(msg, commentModel.commentId, commentModel.userInfo?.userId)
            }
        })
        dialog.setArguments(bundle)
        val topActivity = AppContext.getInstance().getCurrentActivity()
        // The dialog appears only over a BaseCommonActivity; any other current activity means
        // nothing is shown.
        if (topActivity is BaseCommonActivity) {
            // Replying requires a logged-in user
            if (!SessionUtils.isRemembered()) {
                // The session is checked again after the login flow, so the dialog opens only if
                // the login actually took effect.
                topActivity.requestLoginForCallback(true) {
                    if (SessionUtils.isRemembered()) {
                        dialog.show(topActivity.supportFragmentManager, TimelinesInputDialog::class.java.name)
                    }
                }
            } else {
                dialog.show(topActivity.supportFragmentManager, TimelinesInputDialog::class.java.name)
            }
        }
    }

}
