/*
 * Loads the influence ranking list and exposes the outcome as a read-only StateFlow of
 * InfluenceRankUiState. Each load runs in viewModelScope, can emit Loading first, and then maps
 * the BizResult to Empty, Success or Error. updateFollowState patches follow flags inside the
 * current Success list and leaves other states alone.
 */
package com.jalsalia.vswxk.timelines.influence

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalsalia.vswxk.timelines.TimelinesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.netresult.BizResult

class InfluenceRankViewModel : ViewModel() {

    private val _uiState = MutableStateFlow<InfluenceRankUiState>(InfluenceRankUiState.Idle)
    val uiState: StateFlow<InfluenceRankUiState> = _uiState.asStateFlow()

    fun loadRankList(limit: Int, showLoading: Boolean = true) {
        viewModelScope.launch {
            // Passing false keeps the current state visible until the result replaces it.
            if (showLoading) {
                _uiState.value = InfluenceRankUiState.Loading
            }
            when (val result = TimelinesRepository.requestInfluenceRankList(limit)) {
                is BizResult.SuccessResult -> {
                    // A null payload or null rankList counts as empty and yields Empty.
                    val list = result.data?.data?.rankList.orEmpty()
                    _uiState.value = if (list.isEmpty()) {
                        InfluenceRankUiState.Empty
                    } else {
                        InfluenceRankUiState.Success(list)
                    }
                }

                is BizResult.ErrorResult -> {
                    _uiState.value = InfluenceRankUiState.Error(result.errorMsg)
                }

                is BizResult.ThrowableResult -> {
                    _uiState.value = InfluenceRankUiState.Error(result.throwable.message)
                }
            }
        }
    }

    fun updateFollowState(userId: String?, isFollowed: Boolean) {
        // Does nothing unless the state is Success and userId is non-empty.
        val current = _uiState.value as? InfluenceRankUiState.Success ?: return
        if (userId.isNullOrEmpty()) return
        // Matches by the id's string form, so "42" matches a numeric 42. Every matching item is
        // copied. When nothing changes, the new Success equals the old one and StateFlow does not
        // emit.
        val updated = current.list.map { item ->
            if (item.userId?.toString() == userId) item.copy(isFollowed = isFollowed) else item
        }
        _uiState.value = InfluenceRankUiState.Success(updated)
    }

}
