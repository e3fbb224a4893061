/*
 * Loads paged image-search product results and exposes them through LiveData: viewState carries
 * loading, empty, success or failure, and productResult carries each page with a flag saying
 * whether it appends. requestProducts resets paging for a first page or advances it for the next
 * one, optionally fetches filter data first, then searches with the current page number and server
 * offset. A requesting flag blocks overlapping calls until the launched coroutine completes.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.main.model.ImageFilterModel
import com.jalsalia.vswxk.main.model.ImageFilterResult
import com.jalsalia.vswxk.main.model.ImageSearchResult
import com.jalsalia.vswxk.main.model.SearchImageParams
import com.jalsalia.vswxk.main.model.State
import com.jalsalia.vswxk.main.model.ViewState
import com.jalsalia.vswxk.main.ui.repository.ImageSearchRepository

import app.netresult.BizResult

import kotlinx.coroutines.launch

class CameraProductResultViewModel : ViewModel() {

    /**
     * Set on entry and cleared only in invokeOnCompletion, so a call made while a search is
     * running returns without doing anything.
     */
    private var requesting: Boolean = false
    private var pageNo = 0
    var mIsEnd: Boolean = false
    val viewState = MutableLiveData<ViewState>()
    val productResult = MutableLiveData<ProductData>()
    /**
     * Offset returned by the server with the last page and sent back with the next request; a
     * first-page load resets it to empty.
     */
    private var actualOffset = ""
    var imageUrl = ""
    var categoryType = ""
    var rect = ""

    fun requestProducts(isNext: Boolean, refreshFilter: Boolean, searchImageParams: SearchImageParams) {
        if (requesting) return
        requesting = true
        // A first-page request clears the paging state and shows LOADING; a next-page request
        // leaves viewState alone until its result arrives.
        if (!isNext) {
            pageNo = 0
            mIsEnd = false
            actualOffset = ""
            this.viewState.value = ViewState(State.LOADING)
        } else {
            // pageNo advances before the request and is stepped back if the request fails.
            pageNo++
        }

        viewModelScope.launch() {
            var imageFilterModel: ImageFilterModel? = null
            // The filter request finishes before the search starts, and a failed filter request
            // just yields null filter data.
            if (refreshFilter) {
                imageFilterModel = requestProductFilter(
                    searchImageParams.imageUrl,
                    searchImageParams.categoryType,
                    searchImageParams.rect
                )
            }

            searchImageParams.apply {
                this.actualOffset = this@CameraProductResultViewModel.actualOffset
                this.pageNo = this@CameraProductResultViewModel.pageNo
            }
            val result = ImageSearchRepository.searchImageWithParams(searchImageParams)
            if (result is BizResult.SuccessResult) {
                var tempResult =
                    (result.data as ImageSearchResult?)?.data?.productList ?: emptyList()
                // Only an explicit false for end keeps paging open; null data or a null end counts
                // as the end, and an empty list forces it.
                mIsEnd = ((result.data as ImageSearchResult?)?.data?.end != false)
                if (tempResult.isNullOrEmpty()) {
                    mIsEnd = true
                }
                actualOffset = (result.data as ImageSearchResult?)?.data?.actualOffset ?: ""

                // An empty first page shows EMPTY without posting productResult; an empty next
                // page still posts an empty list with SUCCESS.
                if (!isNext && tempResult.isNullOrEmpty()) {
                    viewState.value = ViewState(State.EMPTY)
                    return@launch
                } else {
                    productResult.value = ProductData(isNext, tempResult, imageFilterModel)
                    viewState.value = ViewState(State.SUCCESS)
                }
            } else if (result is BizResult.ErrorResult) {
                // Undoes the pre-increment so a retry asks for the same page: with pageNo 2, the
                // next request sends 3, and an error brings it back to 2.
                if (isNext) pageNo--
                viewState.value = ViewState(State.FAIL, result.errorCode, result.errorMsg)
            } else if (result is BizResult.ThrowableResult) {
                // The error code comes from NetErrorMapper and becomes null when it is not a
                // numeric string.
                if (isNext) pageNo--
                viewState.value = ViewState(
                    State.FAIL,
                    NetErrorMapper.toErrorCode(result.throwable).toIntOrNull(),
                    result.throwable.message
                )
            }
        }.invokeOnCompletion {
            requesting = false
        }
    }

    /**
     * Returns the filter data only for a success result; an error or exception result gives null.
     */
    suspend fun requestProductFilter(
        imageUrl: String?,
        categoryType: String?,
        rect: String?
    ): ImageFilterModel? {
        val result = ImageSearchRepository.searchByImageCategory(imageUrl, categoryType, rect)
        return if (result is BizResult.SuccessResult) {
            (result.data as ImageFilterResult?)?.data
        } else {
            null
        }
    }
}
