/*
 * Pages through the message list for the chosen listType. Each page is posted with a flag that
 * tells the observer to append it (true) or replace the list (false), and a load status is posted
 * alongside.
 */
package com.jalsalia.vswxk.timelines.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.model.reponse.WxqMessageInfo
import com.jalsalia.vswxk.timelines.TimelinesRepository
import kotlinx.coroutines.launch

class TimelinesInformationViewModel : ViewModel() {
    val listLiveData = MutableLiveData<Pair<Boolean, List<WxqMessageInfo>>>() //true 加载更多，false刷新
    val statusLiveData = MutableLiveData<LoadStatus>()
    var page = 1
    var hasMore = true
    var listType = "0"
    /**
     * isNeedLoading only decides whether LOADING is shown first. The page counter is advanced
     * inside the coroutine.
     */
    fun requestData( loadMore:Boolean = false, isNeedLoading: Boolean = false) {
        if(isNeedLoading) statusLiveData.value = LoadStatus.LOADING
        viewModelScope.launch {
            val previousPage = page
            if(loadMore) page++  else page = 1
            // listType "1" fetches 100 items per page, and any other type fetches 10.
            val pageSize = if(listType=="1") "100" else "10"
            val result = TimelinesRepository.requestMessageList(listType, page.toString(), pageSize)
            when(result) {
                is BizResult.SuccessResult -> {
                    // A missing list is treated as empty. EMPTY is reported only on a refresh that
                    // returns no items while hasMore is true; otherwise the status is SUCCESS.
                    val list = result.data?.data?.list ?: listOf()
                    hasMore =result.data?.data?.isEnd ?: true
                    if(hasMore && !loadMore && list.isEmpty()) statusLiveData.value = LoadStatus.EMPTY
                    else  statusLiveData.value = LoadStatus.SUCCESS
                    listLiveData.value = Pair(loadMore, list)
                }
                else -> {
                    statusLiveData.value = LoadStatus.FAIL
                    // On failure the page returns to its previous value and no list is posted.
                    page = previousPage
                }
            }
        }
    }
}
