/*
 * Wraps goods-related GoodsApi calls as suspend functions returning BizResult. Each call takes the
 * Retrofit instance from NetCenter, creates a GoodsApi proxy and builds or forwards a string form
 * map. Most calls pass an absolute endpoint, while requestRobotGroupList, requestGoodsShareInfo
 * and requestRecommendList pass none. Optional arguments are left out of the map rather than sent
 * empty. joinAttributeValues is a local helper that makes no request.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.GroupResult
import com.jalsalia.vswxk.main.model.reponse.BatchGoodsDetailResult
import com.jalsalia.vswxk.main.model.reponse.GoodsAttributeResult
import com.jalsalia.vswxk.main.model.reponse.GoodsDetailResult
import com.jalsalia.vswxk.main.model.reponse.GoodsListQueryResult
import com.jalsalia.vswxk.main.model.reponse.GoodsMoreOfferResult
import com.jalsalia.vswxk.main.model.reponse.RobotCheckModel
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult

object GoodsDetailRepository {
    suspend fun getGoodsDetail(
        goodsId: String,
        goodsUrl: String,
        whiteImage: String? = "",
    ): BizResult<GoodsDetailResult> {
        // A new GoodsApi proxy is created on every call; this object caches nothing.
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        val param = mutableMapOf<String, String>()
        param["goodsId"] = goodsId
        param["goodsUrl"] = goodsUrl
        // whiteImage defaults to an empty string, so by default topGoodsDetailImage is not sent. A
        // blank but non-empty value such as a single space is still sent.
        if (!whiteImage.isNullOrEmpty()) {
            param["topGoodsDetailImage"] = whiteImage
        }
        return api.queryGoodsDetail("https://api.store.example/vsp/goods/detail", param)
    }

    suspend fun getGoodsAttribute(goodsId: String): BizResult<GoodsAttributeResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        val param = mutableMapOf<String, String>()
        param["goodsId"] = goodsId
        return api.queryGoodsAttribute("https://api.store.example/vsp/goods/attribute", param)
    }

    /**
     * goodsIds is sent as one string unchanged, so any joining of several ids is left to the
     * caller.
     */
    suspend fun getGoodsBatchDetail(
        goodsIds: String,
        fetchScene: String? = null,
    ): BizResult<BatchGoodsDetailResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        val param = mutableMapOf<String, String>()
        param["goodsIds"] = goodsIds
        // Unlike whiteImage, a fetchScene made only of spaces is also omitted.
        if (!fetchScene.isNullOrBlank()) {
            param["fetchScene"] = fetchScene
        }
        return api.queryBatchGoodsDetail("https://api.store.example/vsp/goods/batchDetail", param)
    }

    /**
     * The caller's map is sent as is, with no keys added.
     */
    suspend fun getMicroGoodsDetailList(map: Map<String, String>): BizResult<MicroGoodsDetailResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        return api.queryMicroGoodsDetail("https://api.store.example/vsp/goods/mini/detail", map)
    }

    suspend fun getGoodsMoreOffer(goodsId: String): BizResult<GoodsMoreOfferResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        val param = mutableMapOf<String, String>()
        param["goodsId"] = goodsId
        return api.queryGoodsMoreOffer("https://api.store.example/vsp/goods/moreOffer", param)
    }

    /**
     * Passes neither a URL nor any parameters.
     */
    suspend fun requestRobotGroupList(): BizResult<BaseResult<GroupResult>> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        return api.queryGroupList()
    }

    suspend fun requestGoodsShareInfo(map: Map<String, String>): BizResult<ShareInfoResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        return api.queryGoodsShareInfo(map)
    }

    suspend fun requestRecommendList(map: Map<String, String>): BizResult<GoodsListQueryResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        return api.queryGoodsList(map)
    }

    /**
     * Sends only the endpoint, with no form fields.
     */
    suspend fun robotCheck(): BizResult<BaseResult<RobotCheckModel>> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        return api.queryRobotCheck("https://api.store.example/vsp/robot/check")
    }

    suspend fun addTask(
        groupNoList: List<String>,
        goodsId: String,
    ): BizResult<BaseResult<Any>> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        val param = mutableMapOf<String, String>()
        param["goodsId"] = goodsId
        // The list goes as one comma-joined field: ["g1","g2"] becomes "g1,g2". An empty list
        // still sends the key with an empty value.
        param["groupNoList"] = groupNoList.joinToString(",")
        return api.queryBaseResult("https://api.store.example/vsp/robot/addTask", param)
    }

    /**
     * params are forwarded unchanged to the look-combo share endpoint.
     */
    suspend fun lookComboShare(params: Map<String, String>): BizResult<LookComboShareResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(GoodsApi::class.java)
        return api.queryLookComboShare("https://api.store.example/vsp/look/combo/share", params)

    }

    /**
     * 将属性值映射中的值去空后用逗号拼接
     */
    fun joinAttributeValues(attrMap: Map<String, String>?): String {
        // A null or empty map returns an empty string at once.
        if (attrMap.isNullOrEmpty()) return ""
        // Values are trimmed and empty ones dropped, in the map's iteration order: {a:" red ",
        // b:"", c:"M"} gives "red,M".
        return attrMap.values.mapNotNull { it?.trim()?.takeIf { v -> v.isNotEmpty() } }
            .joinToString(",")
    }
}
