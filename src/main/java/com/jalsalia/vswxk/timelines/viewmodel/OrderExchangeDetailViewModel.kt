/*
 * Loads a paged list of follow details for followUserId and publishes the load status and each
 * page through LiveData. requestData chooses the page from its own counter, calls the repository
 * in viewModelScope, and on success posts a status and the list, or FAIL otherwise. The page and
 * hasMore fields persist across calls, so followUserId must be set before the first request.
 */
package com.jalsalia.vswxk.timelines.viewmodel

import app.netresult.BizResult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.model.reponse.FollowerData
import com.jalsalia.vswxk.timelines.TimelinesRepository

import kotlinx.coroutines.launch

class OrderExchangeDetailViewModel : ViewModel() {

    val loadStatus = MutableLiveData<Any>()
    val listData = MutableLiveData<Any>()

    // 分页的页码
    var page = 1
    var hasMore = true

    var followUserId = ""

    fun requestData(isLoadMore: Boolean = false, needLoading: Boolean = false) {

        if (needLoading) {
            loadStatus.value = LoadStatus.LOADING
        }
        // A fresh load resets to page 1, while a load-more advances the counter before the
        // request, so the page sent is the incremented one.
        if (isLoadMore) {
            page += 1
        } else {
            page = 1
        }
        viewModelScope.launch {
            when (
                val result = TimelinesRepository.requestFollowDetails(
                    followUserId, page.toString()
                )
            ) {
                is BizResult.SuccessResult -> {
                    val resultObject = result.data
                    val followerDetail: FollowerData? = resultObject?.data
                    val list = followerDetail?.details ?: listOf()
                    hasMore = followerDetail == null || followerDetail.isLast
                    if (hasMore && !isLoadMore && list.isEmpty()) {
                        loadStatus.value = LoadStatus.EMPTY
                    } else {
                        loadStatus.value = LoadStatus.SUCCESS
                    }
                    // The list is paired with isLoadMore so an observer can tell whether it
                    // follows the existing rows or replaces them.
                    listData.value = Pair(isLoadMore, list)
                }
                else -> {
                    loadStatus.value = LoadStatus.FAIL
                    // A failed load-more steps the page back so the next call asks for the same page again.
                    if (isLoadMore) {
                        page -= 1
                    }
                }
            }
        }
    }
}
