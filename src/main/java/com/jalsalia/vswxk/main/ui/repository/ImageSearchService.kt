/*
 * Retrofit service for image-based product search. Each suspend method posts a form-encoded field
 * map to a path relative to the Retrofit base URL and returns a BizResult typed to its response
 * model. The calls cover searching by image, fetching products and similar-search parameters, and
 * the region, filter and category steps of box search. The caller builds every field; the
 * interface adds none, and an instance only exists once a Retrofit object creates it.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.FindSimilarParamResult
import com.jalsalia.vswxk.main.model.ImageCategoryResult
import com.jalsalia.vswxk.main.model.ImageFilterResult
import com.jalsalia.vswxk.main.model.ImageRectResult
import com.jalsalia.vswxk.main.model.ImageSearchResult

import app.netresult.BizResult

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ImageSearchService {

    /**
     * 图搜
     */
    @FormUrlEncoded
    @POST("findproduct/search/img/product")
    suspend fun searchProductByImage(@FieldMap params: Map<String, String>): BizResult<ImageSearchResult>

    /**
     * 获取商品
     */
    @FormUrlEncoded
    @POST("findproduct/product")
    suspend fun searchProduct(@FieldMap params: Map<String, String>): BizResult<ImageSearchResult>

    /**
     * 获取找相似参数
     */
    @FormUrlEncoded
    @POST("findproduct/param")
    suspend fun findSimilarParam(@FieldMap params: Map<String, String>): BizResult<FindSimilarParamResult>

    /**
     * 框搜区域
     */
    @FormUrlEncoded
    @POST("findproduct/search/img/rect")
    suspend fun searchImageRect(@FieldMap params: Map<String, String>): BizResult<ImageRectResult>

    /**
     * 框搜筛选
     */
    @FormUrlEncoded
    @POST("findproduct/search/img/filter")
    suspend fun searchImageFilter(@FieldMap params: Map<String, String>): BizResult<ImageFilterResult>

    /**
     * 框搜类目
     */
    @FormUrlEncoded
    @POST("findproduct/search/img/category")
    suspend fun searchImageCategory(@FieldMap params: Map<String, String>): BizResult<ImageCategoryResult>
}
