/*
 * Holds the ids for a timelines detail screen and loads one shared content item. readIntent copies
 * the ids from the launching Intent. loadShareContent then sends contentId to the repository and
 * publishes the first returned item and a status through LiveData. The ids have private setters,
 * so in this code readIntent is the only place that changes them.
 */
package com.jalsalia.vswxk.timelines.viewmodel

import app.netresult.BizResult

import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.TimelinesListResult
import com.jalsalia.vswxk.timelines.TimelinesRepository

import kotlinx.coroutines.launch

class TimeLinesDetailViewModel : ViewModel() {

    val shareItemData = MutableLiveData<TimelinesItemModel>()
    val loadStatus = MutableLiveData<Any>()

    var contentId = ""
        private set
    var topRootCommentId = ""
        private set
    var topChildCommentId = ""
        private set
    var messageType = "-1"
        private set

    /**
     * A null intent or a missing extra leaves an id as an empty string and messageType as "-1", so
     * a later load still sends a request with an empty contentId.
     */
    fun readIntent(intent: Intent?) {

        contentId = intent?.getStringExtra("contentId") ?: ""
        topRootCommentId = intent?.getStringExtra("topRootCommentId") ?: ""
        topChildCommentId = intent?.getStringExtra("topChildCommentId") ?: ""
        messageType = intent?.getStringExtra("messageType") ?: "-1"
    }

    fun loadShareContent() {
        loadStatus.value = LoadStatus.LOADING
        viewModelScope.launch {
            val body = HashMap<String, String>()
            body["contentId"] = contentId
            when (val result = TimelinesRepository.requestTimelinesList(body)) {
                is BizResult.SuccessResult -> {
                    val timelinesList: TimelinesListResult? = result.data
                    val timelinesListData = timelinesList?.data
                    val list = timelinesListData?.shareContentInfoList ?: listOf()
                    // Only the first item of shareContentInfoList is used, and an empty or null
                    // list posts FAIL even though the call succeeded.
                    list.getOrNull(0)?.let {
                        loadStatus.value = LoadStatus.SUCCESS
                        shareItemData.value = it
                    } ?: run {
                        loadStatus.value = LoadStatus.FAIL
                    }
                }
                else -> {
                    loadStatus.value = LoadStatus.FAIL
                }
            }
        }
    }
}
