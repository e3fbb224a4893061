package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.jalsalia.vswxk.main.ui.repository.BarrageRepository
import com.jalsalia.vswxk.main.ui.repository.WxkBarrageInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 热卖榜弹幕：每次请求带上次的 lastEventId，只取新的弹幕；页面重新可见时再取一次。
 */
class BestSellerViewModel : ViewModel() {

    private val barrageList = MutableLiveData<List<WxkBarrageInfo>>()
    private var lastEventId: Long? = null
    private var pageVisible = false
    private var requestJob: Job? = null

    fun getBarrageList(): LiveData<List<WxkBarrageInfo>> = barrageList

    fun setPageVisible(visible: Boolean) {
        val becameVisible = visible && !pageVisible
        pageVisible = visible
        if (becameVisible) {
            requestBarrageList()
        }
    }

    fun requestBarrageList() {
        // One request at a time; a call while one runs is dropped.
        if (requestJob?.isActive == true) return
        requestJob = viewModelScope.launch {
            val result = BarrageRepository.fetchBarrage(lastEventId?.toString())
            if (result is BizResult.SuccessResult) {
                val barrageResult = result.data?.data?.wxkBarrageResult ?: return@launch
                barrageResult.lastEventId?.let { lastEventId = it }
                val list = barrageResult.wxkBarrageList
                if (!list.isNullOrEmpty()) {
                    barrageList.value = list
                }
            }
        }
    }
}
