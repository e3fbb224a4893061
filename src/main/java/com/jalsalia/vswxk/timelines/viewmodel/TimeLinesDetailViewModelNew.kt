/*
 * Loads the detail of one timeline post for a screen. readIntentExtras copies the post id, target
 * comment ids and content type from the launching intent, and requestData then fetches the detail
 * for that id through TimelinesRepository. Observers get LOADING at once, then either SUCCESS
 * followed by the item on detailLiveData, or FAIL.
 */
package com.jalsalia.vswxk.timelines.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.TimelinesRepository
import kotlinx.coroutines.launch

class TimeLinesDetailViewModelNew : ViewModel() {
    val detailLiveData = MutableLiveData<TimelinesItemModel>()
    val statusLiveData = MutableLiveData<LoadStatus>()

    var contentId: String = "" // 帖子id
        private set
    var topRootCommentId: String = "" // 定位到的评论id
        private set
    var topChildCommentId: String = "" // 定位到的二级评论id
        private set
    private var messageType: String = "-1" //-1 帖子来源
    var contentType: String = "" // 视频或文章，内容来源
        private set

     /**
      * Call this before requestData. A missing extra or a null intent leaves the empty default, so
      * requestData would send an empty id.
      */
     fun readIntentExtras(intent: Intent?) {
        contentId = intent?.getStringExtra("contentId") ?: ""
        topRootCommentId = intent?.getStringExtra("topRootCommentId") ?: ""
        topChildCommentId = intent?.getStringExtra("topChildCommentId") ?: ""
        messageType = intent?.getStringExtra("messageType") ?: "-1"
        contentType = intent?.getStringExtra("contentType") ?: ""
    }

    fun requestData() {
        statusLiveData.value = LoadStatus.LOADING
        viewModelScope.launch {
            when (val result = TimelinesRepository.requestTimelinesDetail(contentId)) {
                is BizResult.SuccessResult -> {
                    // A success result whose payload is null still counts as FAIL, and status is
                    // set before the item is posted.
                    result.data?.data?.let {
                        statusLiveData.value = LoadStatus.SUCCESS
                        detailLiveData.value = it
                    } ?: run { statusLiveData.value = LoadStatus.FAIL }
                }
                else -> { statusLiveData.value = LoadStatus.FAIL }
            }
        }
    }
}
