/*
 * Runs two image searches through ImageSearchRepository on viewModelScope and publishes each
 * outcome as a data object on LiveData for the screen to observe. startRequestSearchResult
 * searches by image URL and fills the ImageRectData stream. searchImageCategory searches one
 * region of the image and fills the ImageCategoryData stream. On success the object carries the
 * parsed model; on an error it carries the server code and message; if the call threw, it carries
 * code -1 and a fixed retry message.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.jalsalia.vswxk.main.model.ImageCategoryModel
import com.jalsalia.vswxk.main.model.ImageCategoryResult
import com.jalsalia.vswxk.main.model.ImageRectModel
import com.jalsalia.vswxk.main.model.ImageRectResult
import com.jalsalia.vswxk.main.ui.repository.ImageSearchRepository
import kotlinx.coroutines.launch

class ShowCameraResultViewModel : ViewModel() {

    /**
     * Holds the ImageRectData stream returned by getRectResult(). The two LiveData fields are
     * typed opposite to their names, so go by the getters.
     */
    private val categoryResult = MutableLiveData<ImageRectData>()
    private val rectResult = MutableLiveData<ImageCategoryData>()
    private val targetList = MutableLiveData<List<*>>()
    private var adCode: String? = ""

    fun getCategoryResult(): MutableLiveData<ImageCategoryData> {
        return rectResult
    }

    fun getRectResult(): MutableLiveData<ImageRectData> {
        return categoryResult
    }



    /**
     * 根据分类搜索结果
     */
    fun searchImageCategory(imageUrl: String, rect:String) {
        // viewModelScope runs on the main thread, so each branch may assign value directly. The
        // job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            var result = ImageSearchRepository.searchByImageRect(rect, imageUrl)
            when(result) {
                is BizResult.SuccessResult -> {
                    // A null body or null inner data still yields a data object, with a null
                    // model. Every branch also carries rect along with the outcome.
                    val resultData = (result.data as ImageCategoryResult?)?.data as ImageCategoryModel?
                    setAdCode(resultData?.adCode ?: "")
                    val dto = ImageCategoryData(resultData, rect)
                    getCategoryResult().value = dto
                }
                is BizResult.ErrorResult -> {
                    val dto = ImageCategoryData(null, rect, result.errorCode, result.errorMsg)

                    getCategoryResult().value = dto
                }
                is BizResult.ThrowableResult -> {
                    val dto = ImageCategoryData(null, rect, -1, "网络异常, 请重试")
                    getCategoryResult().value = dto
                }
            }


        }
    }

    fun setAdCode(code: String?) {
        adCode = code
    }


    /**
     * 根据url搜索结果
     */
    fun startRequestSearchResult(imageUrl: String) {
        viewModelScope.launch {
            val result = ImageSearchRepository.searchByImageUrl(imageUrl)
            when(result) {
                is BizResult.SuccessResult -> {
                    val data = (result.data as ImageRectResult?)?.data as ImageRectModel?
                    val dto = ImageRectData(data)
                    getRectResult().value = dto
                }
                is BizResult.ErrorResult -> {
                    val dto = ImageRectData(null, result.errorCode, result.errorMsg)
                    getRectResult().value = dto
                }
                is BizResult.ThrowableResult -> {
                    val dto = ImageRectData(null, -1, "网络异常, 请重试")
                    getRectResult().value = dto
                }
            }

        }
    }

    fun setTargetList(target: List<*>) {
        targetList.value = target
    }
}
