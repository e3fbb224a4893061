/*
 * Publishes comments and pages through a post's comment list for the ids the caller sets on the
 * public fields. List results are posted as a Triple of the raw result, the load-more flag and the
 * comment count, so the observer merges pages and reports errors itself.
 */
package com.jalsalia.vswxk.timelines.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesCommentModel
import com.jalsalia.vswxk.timelines.TimelinesCommentListResult
import com.jalsalia.vswxk.timelines.TimelinesRepository
import java.util.HashMap
import kotlinx.coroutines.launch

class TimelinesCommentViewModel : ViewModel() {
    var contentId: String? = null
    var rootCommentId: String? = null


    var topChildCommentId: String? = null
    var replyCommentId: String? = null

    var mIsEnd: Boolean = false
    val commentListLiveData = MutableLiveData<Triple<BizResult<TimelinesCommentListResult>,Boolean, Int>>()//评论列表数据 Triple评论列表数据和评论数量
    val publishResultLiveData = MutableLiveData<TimelinesCommentModel>()//发布评论数据

    private var page = 1
    private var isLoading = false

    /**
     *  发布评论
     */
    fun publishComment(value: String?, parentId: String?) {
        // Blank text sends no request, and an empty parentId leaves rootCommentId out of the
        // parameters.
        if (value.isNullOrEmpty()) return
        val params = HashMap<String, String>()
        params["contentId"] = contentId ?: ""
        params["commentText"] = value
        if (!parentId.isNullOrEmpty()) params["rootCommentId"] = parentId

        viewModelScope.launch {
            // An error result toasts the server message, and any other non-success result shows
            // the generic network error.
            when (val result = TimelinesRepository.requestPublishComment(params)) {
                is BizResult.SuccessResult -> {
                    result.data?.let {
                        it.data?.let {
                            publishResultLiveData.value = it
                        }
                    }
                    result.successMsg?.let {
                        if(it.isNotEmpty()) ToastUtils.showLongToast(it)
                    }
                }
                is BizResult.ErrorResult -> { ToastUtils.showLongToast(result.errorMsg) }
                else -> { ToastUtils.showNetworkError() }
            }
        }
    }

    /**
     * 加载评论列表
     */
    fun loadCommentList(loadMore: Boolean) {
        // Only one request runs at a time, because the flag is cleared in invokeOnCompletion
        // however the coroutine ends. Once the end is reached, load-more calls are dropped.
        if (isLoading) return
        if(loadMore && mIsEnd) return
        isLoading = true
        if (loadMore) page += 1
        else page = 1
        viewModelScope.launch {
            val value = TimelinesRepository.requestCommentList(contentId ?: "", page.toString(),
                                                                rootCommentId ?: "", topChildCommentId ?: "", rootCommentId?:"")

            var count = 0   // 评论数量
            if (value is BizResult.SuccessResult) {
                value.data?.data?.let {
                    // A missing isLast counts as the end. A success without data keeps the old end
                    // flag and reports a count of 0.
                    mIsEnd = it.isLast ?: true
                    count = it.count ?: 0
                }
            } else {
                // For example, at page 3 a failed load-more goes to 4 and back to 3, so the next
                // attempt asks for 4 again. A failed refresh stays at 1.
                if(loadMore) page -= 1   // 加载更多失败后，不修改page值
            }

            commentListLiveData.value = Triple(value, loadMore, count)
        }.invokeOnCompletion { isLoading = false }
    }
}
