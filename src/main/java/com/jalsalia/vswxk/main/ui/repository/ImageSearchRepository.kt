package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.FindSimilarParamResult
import com.jalsalia.vswxk.main.model.ImageCategoryResult
import com.jalsalia.vswxk.main.model.ImageFilterResult
import com.jalsalia.vswxk.main.model.ImageRectResult
import com.jalsalia.vswxk.main.model.ImageSearchResult
import com.jalsalia.vswxk.main.model.SearchImageParams

object ImageSearchRepository {

    /**
     * Sends only the image URL. Each call creates a new service proxy from the shared Retrofit
     * instance.
     */
    suspend fun searchImageRect(imageUrl: String?): BizResult<ImageRectResult> {
        val imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService::class.java)
        val map = LinkedHashMap<String, String?>()
        map["imgUrl"] = imageUrl
        return imageSearchService.searchImageRect(fields(map))
    }

    /**
     * rect is optional and is left out when null or empty. imageUrl and categoryId are always put,
     * even when null.
     */
    suspend fun searchImageFilter(imageUrl: String?, categoryId: String?, rect: String?): BizResult<ImageFilterResult> {
        val imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService::class.java)
        val map = LinkedHashMap<String, String?>()
        map["imgUrl"] = imageUrl
        map["categoryType"] = categoryId
        if (!rect.isNullOrEmpty()) {
            map["rect"] = rect
        }
        return imageSearchService.searchImageFilter(fields(map))
    }

    /**
     * Unlike searchImageFilter, this always sends rect.
     */
    suspend fun searchImageCategory(rect: String?, imageUrl: String?): BizResult<ImageCategoryResult> {
        val imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService::class.java)
        val map = LinkedHashMap<String, String?>()
        map["rect"] = rect
        map["imgUrl"] = imageUrl
        return imageSearchService.searchImageCategory(fields(map))
    }

    /**
     * categoryId, sort (sent as sortFieldList) and actualOffset are added only when non-empty.
     * pageSize and pageNo are always sent as decimal strings, so 20 becomes "20".
     */
    suspend fun searchImageGoodsList(params: SearchImageParams): BizResult<ImageSearchResult> {
        val imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService::class.java)
        val map = LinkedHashMap<String, String?>()
        map["imgUrl"] = params.imageUrl
        map["categoryType"] = params.categoryType
        map["rect"] = params.rect
        val categoryId = params.categoryId
        if (!categoryId.isNullOrEmpty()) {
            map["categoryId"] = categoryId
        }
        val sort = params.sort
        if (!sort.isNullOrEmpty()) {
            map["sortFieldList"] = sort
        }
        val actualOffset = params.actualOffset
        if (!actualOffset.isNullOrEmpty()) {
            map["actualOffset"] = actualOffset
        }
        map["pageSize"] = params.pageSize.toString()
        map["pageNo"] = params.pageNo.toString()
        return imageSearchService.searchProductByImage(fields(map))
    }

    /**
     * The caller's map is passed through unchanged, so the caller supplies every key.
     */
    suspend fun searchProductByImage(map: Map<String, String>): BizResult<ImageSearchResult> {
        val imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService::class.java)
        return imageSearchService.searchProductByImage(map)
    }

    /*
     * The names the view models and pages call these requests by.
     */

    /** 图片主体区域 */
    suspend fun searchByImageUrl(imageUrl: String?): BizResult<ImageRectResult> = searchImageRect(imageUrl)

    /** 区域内的类目 */
    suspend fun searchByImageRect(rect: String?, imageUrl: String?): BizResult<ImageCategoryResult> =
        searchImageCategory(rect, imageUrl)

    /** 类目的筛选项 */
    suspend fun searchByImageCategory(imageUrl: String?, categoryType: String?, rect: String?): BizResult<ImageFilterResult> =
        searchImageFilter(imageUrl, categoryType, rect)

    /** 图搜商品分页 */
    suspend fun searchImageWithParams(params: SearchImageParams): BizResult<ImageSearchResult> = searchImageGoodsList(params)

    /** 找相似页的参数（图片、区域、类目、排序） */
    suspend fun queryImageSearchPage(map: Map<String, String>): BizResult<FindSimilarParamResult> {
        val imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService::class.java)
        return imageSearchService.findSimilarParam(map)
    }

    /** 找相似商品分页 */
    suspend fun queryImageSearch(map: Map<String, String>): BizResult<ImageSearchResult> = searchProduct(map)

    suspend fun searchProduct(map: Map<String, String>): BizResult<ImageSearchResult> {
        val imageSearchService = NetCenter.getMRetrofit().create(ImageSearchService::class.java)
        return imageSearchService.searchProduct(map)
    }

    /** The fields go out as built, null values included, as the service's field map. */
    @Suppress("UNCHECKED_CAST")
    private fun fields(map: Map<String, String?>): Map<String, String> = map as Map<String, String>
}
