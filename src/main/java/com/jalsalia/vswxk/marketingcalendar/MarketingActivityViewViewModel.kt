/*
 * Keeps one independent list-page state per status filter and loads that state through the
 * repository from coroutines in the view-model scope. The first `initPage` for a filter fetches
 * its type options, selects the first one and loads the first page. After that, type changes,
 * paging and pull-to-refresh each start `loadList`, which reads the selected type from the current
 * state and writes results back through `updateState`. Every change goes through `updateState`, so
 * the flags and list seen by observers always come from one copied state object.
 */
package com.jalsalia.vswxk.marketingcalendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.netresult.BizResult

import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.marketingcalendar.repository.MarketingCalendarRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MarketingActivityViewViewModel : ViewModel() {

    companion object {
        const val STATUS_ALL = 0
        const val STATUS_ONGOING = 1
        const val STATUS_PENDING = 2
    }

    /**
     * Created lazily on first read or write, so any integer filter gets its own default state and
     * is never shared with another filter.
     */
    private val pageLiveDataMap = mutableMapOf<Int, MutableLiveData<ActivityViewPageState>>()
    /**
     * Filters whose first load has been launched; it is never cleared, so it only affects the
     * guard in `initPage`.
     */
    private val initStartedSet = mutableSetOf<Int>()
    /**
     * Holds the most recent list job per filter so a type change or refresh can cancel it before
     * starting a reset load.
     */
    private val listJobMap = mutableMapOf<Int, Job>()

    fun getPageStateLiveData(statusFilter: Int): LiveData<ActivityViewPageState> {
        return pageLiveDataMap.getOrPut(statusFilter) { MutableLiveData(ActivityViewPageState()) }
    }

    fun initPage(statusFilter: Int) {
        // Both conditions must hold to skip, so a second call before the first load sets
        // `initialized` launches another load; after a failure `initialized` is already true, so
        // this never retries.
        if (statusFilter in initStartedSet && currentState(statusFilter).initialized) return
        initStartedSet.add(statusFilter)
        // This job is not stored in `listJobMap`, so `selectTypeFilter` and `refresh` do not
        // cancel it.
        viewModelScope.launch { loadFilterOptionsAndList(statusFilter, isPullRefresh = false) }
    }

    fun selectTypeFilter(statusFilter: Int, typeCode: String) {
        val current = currentState(statusFilter)
        if (current.selectedTypeCode == typeCode) return
        // `listLoading` is raised right away so `loadMore` refuses to page while the new type's
        // first page is still loading.
        updateState(statusFilter) { it.copy(selectedTypeCode = typeCode, listLoading = true, errorCode = null) }
        listJobMap[statusFilter]?.cancel()
        listJobMap[statusFilter] = viewModelScope.launch { loadList(statusFilter, reset = true, isPullRefresh = false) }
    }

    fun loadMore(statusFilter: Int) {
        val state = currentState(statusFilter)
        // Any loading flag or the end flag blocks paging, so at most one page request runs per
        // filter through this path.
        if (state.end || state.loadMoreLoading || state.listLoading || state.pullRefreshing) return
        // A null offset means the server gave no next page, so paging stops even when `end` is
        // false.
        val offset = state.nextPageOffset ?: return
        listJobMap[statusFilter] = viewModelScope.launch { loadList(statusFilter, reset = false, isPullRefresh = false, offset = offset) }
    }

    fun refresh(statusFilter: Int) {
        listJobMap[statusFilter]?.cancel()
        listJobMap[statusFilter] = viewModelScope.launch {
            // Set inside the coroutine; because `isPullRefresh` is true, `loadList` leaves
            // `listLoading` untouched and only this flag shows progress.
            updateState(statusFilter) { it.copy(pullRefreshing = true, errorCode = null) }
            loadList(statusFilter, reset = true, isPullRefresh = true, offset = 0)
        }
    }

    private suspend fun loadFilterOptionsAndList(statusFilter: Int, isPullRefresh: Boolean) {
        if (isPullRefresh) {
            updateState(statusFilter) { it.copy(pullRefreshing = true, errorCode = null) }
        } else {
            updateState(statusFilter) { it.copy(listLoading = true, errorCode = null) }
        }

        when (val result = MarketingCalendarRepository.loadFilterOptions(statusFilter)) {
            is BizResult.SuccessResult -> {
                val filter = result.data?.data
                val typeOptions = filter?.typeOptions.orEmpty()
                // The first returned option becomes the selection, so the order of the server's
                // list decides the default tab.
                val selected = typeOptions.firstOrNull()?.typeCode
                updateState(statusFilter) {
                    it.copy(
                        initialized = true,
                        typeOptions = typeOptions,
                        selectedTypeCode = selected
                    )
                }
                // With no selectable type, the list is cleared and `end` set, so `loadMore` does
                // nothing until options change.
                if (selected.isNullOrEmpty()) {
                    updateState(statusFilter) {
                        it.copy(
                            listLoading = false,
                            pullRefreshing = false,
                            activityList = emptyList(),
                            end = true
                        )
                    }
                } else {
                    loadList(statusFilter, reset = true, isPullRefresh = isPullRefresh)
                }
            }

            is BizResult.ErrorResult -> {
                // The error is stored but `initialized` still becomes true, so only a later
                // refresh or type change reloads this filter.
                updateState(statusFilter) {
                    it.copy(
                        initialized = true,
                        listLoading = false,
                        pullRefreshing = false,
                        errorCode = result.errorCode
                    )
                }
            }

            is BizResult.ThrowableResult -> {
                updateState(statusFilter) {
                    it.copy(
                        initialized = true,
                        listLoading = false,
                        pullRefreshing = false,
                        errorCode = NetErrorMapper.toErrorCode(result.throwable).toInt()
                    )
                }
            }
        }
    }

    /**
     * `reset` replaces the list and `offset` defaults to 0 for a first page; when `reset` is false
     * the page is appended to the existing list.
     */
    private suspend fun loadList(
        statusFilter: Int,
        reset: Boolean,
        isPullRefresh: Boolean,
        offset: Int = 0
    ) {
        // The type is read once here, so a selection made while the request runs does not change
        // what this call requests.
        val typeCode = currentState(statusFilter).selectedTypeCode
        if (typeCode.isNullOrEmpty()) {
            // All three spinners are cleared so no caller is left showing progress when there is
            // nothing to load.
            updateState(statusFilter) { it.copy(listLoading = false, pullRefreshing = false, loadMoreLoading = false) }
            return
        }

        if (reset) {
            if (!isPullRefresh) {
                updateState(statusFilter) { it.copy(listLoading = true, errorCode = null) }
            }
        } else {
            updateState(statusFilter) { it.copy(loadMoreLoading = true) }
        }

        when (val result = MarketingCalendarRepository.loadActivityViewList(statusFilter, typeCode, offset)) {
            is BizResult.SuccessResult -> {
                val listData = result.data?.data
                val newList = listData?.activityList.orEmpty()
                updateState(statusFilter) {
                    // With 20 items shown and 10 new ones, paging yields 30 in order, while a
                    // reset shows only the 10.
                    val merged = if (reset) newList else (it.activityList.orEmpty() + newList)
                    it.copy(
                        activityList = merged,
                        nextPageOffset = listData?.nextPageOffset,
                        end = listData?.end ?: true,
                        listLoading = false,
                        pullRefreshing = false,
                        loadMoreLoading = false,
                        errorCode = null
                    )
                }
            }

            is BizResult.ErrorResult -> {
                // On error the existing list and offset stay, so the user keeps the loaded items
                // and can try paging again.
                updateState(statusFilter) {
                    it.copy(
                        listLoading = false,
                        pullRefreshing = false,
                        loadMoreLoading = false,
                        errorCode = result.errorCode
                    )
                }
            }

            is BizResult.ThrowableResult -> {
                updateState(statusFilter) {
                    it.copy(
                        listLoading = false,
                        pullRefreshing = false,
                        loadMoreLoading = false,
                        errorCode = NetErrorMapper.toErrorCode(result.throwable).toInt()
                    )
                }
            }
        }
    }

    private fun currentState(statusFilter: Int): ActivityViewPageState {
        // Reading through `getPageStateLiveData` creates the filter's entry if needed, and a null
        // value falls back to a default state.
        return getPageStateLiveData(statusFilter).value ?: ActivityViewPageState()
    }

    private fun updateState(
        statusFilter: Int,
        block: (ActivityViewPageState) -> ActivityViewPageState
    ) {
        val liveData = pageLiveDataMap.getOrPut(statusFilter) { MutableLiveData(ActivityViewPageState()) }
        val current = liveData.value ?: ActivityViewPageState()
        // Uses `setValue`, which LiveData allows only on the main thread; the coroutines here run
        // in `viewModelScope`, whose dispatcher is the main one.
        liveData.value = block(current)
    }
}
