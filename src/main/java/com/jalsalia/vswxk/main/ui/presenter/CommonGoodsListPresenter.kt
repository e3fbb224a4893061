/*
 * Builds request parameters for the recommended-goods repository, runs the fetch in the caller's
 * lifecycle coroutine scope, and calls back only on a success result holding at least three items.
 * The three fetch entry points differ only in how the request is keyed and which repository call
 * they use. A failure, a null body or a short list produces no callback. The object keeps no state
 * between calls. buildUrl is a separate helper that appends URL-encoded query parameters to a
 * path.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.netresult.BizResult
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg
import com.jalsalia.vswxk.main.ui.repository.CommonGoodsListResult
import com.jalsalia.vswxk.main.ui.repository.GoodsRecommendRepository
import kotlinx.coroutines.launch
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object CommonGoodsListPresenter {


    /**
     * Type 1 with a non-empty goodsList sends the joined goods ids and brand store sns as two
     * parallel lists under scene 8. Any other type sends taskNo under scene 11. Type 1 with an
     * empty goodsList leaves the map empty, yet the fetch still runs.
     */
    fun getCommonGoodsList(
            owner: LifecycleOwner, operationMsg: RecommendOperationMsg, callback: RankListCallback) {
        var params = HashMap<String, String>()
        if (operationMsg.type == 1) { // type=1只取 rankGoodsIdList、rankBrandStoreSnList
            if (!CollectionUtils.isEmpty(operationMsg.goodsList)) {
                val goodsIds = AndroidUtils.joinWith(operationMsg.goodsList) { info -> goodsIdOf(info) }
                val brandStoreSn = AndroidUtils.joinWith(operationMsg.goodsList) { info -> brandStoreSnOf(info) }
                // The non-null assertions throw here, before any request, if joinWith returns
                // null.
                params["rankGoodsIdList"] = goodsIds!!
                params["rankBrandStoreSnList"] = brandStoreSn!!
                params["scene"] = "8"
            }
        } else { // 其余类型只取 taskNo
            params["taskNo"] = operationMsg.taskNo
            params["scene"] = "11"
        }
        // The paging keys are added only when some key was set, so the empty type-1 case sends a
        // bare map.
        if (!params.isEmpty()) {
            params["pageNo"] = "1"
            params["pageSize"] = "3"
            params["actualOffset"] = "-1"
        }
        val finalParams = params
        // The coroutine is bound to the owner's lifecycle and is cancelled when that lifecycle is
        // destroyed.
        owner.lifecycle.coroutineScope.launch {
            val result = GoodsRecommendRepository.fetchCommonGoods(finalParams)
            if (result is BizResult.SuccessResult) {
                (result.data as CommonGoodsListResult?)?.data?.let {
                    // A list shorter than three, the same as pageSize, is dropped without a
                    // callback.
                    it.list?.let {list ->
                        if (list .isNotEmpty() && list.size >= 3) {
                            // Only the display fields are copied into each GoodsResult. The rank
                            // rule id, rule type and title are passed alongside the list.
                            callback.onRankListLoaded(list.map {
                                RecommendOperationMsg.GoodsResult().apply {
                                    this.name = it.name
                                    this.marketPrice = it.marketPrice
                                    this.vipPrice = it.vipPrice
                                    this.smallImage = it.smallImage
                                    this.commission = it.commission
                                    this.targetSoldNumTip = it.targetSoldNumTip
                                    this.priceTag = it.priceTag
                                }
                            }, it.rankRuleId, it.rankRuleType, it.goodsListTitle)
                        }
                    }
                }
            }
        }
    }

    fun getCommonGoodsListByGoodsListId(owner: LifecycleOwner, goodsListId: String, callback: ListResultCallback) {
        var params = HashMap<String, String>()
        params["goodsListId"] = goodsListId
        params["pageNo"] = "1"
        params["pageSize"] = "3"
        params["actualOffset"] = "-1"
        val finalParams = params
        owner.lifecycle.coroutineScope.launch {
            val result = GoodsRecommendRepository.fetchCommonGoods(finalParams)
            if (result is BizResult.SuccessResult) {
                (result.data as CommonGoodsListResult?)?.data?.let {
                    it.list?.let {list ->
                        if (list .isNotEmpty() && list.size >= 3) {
                            callback.onListResult(list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the goodsListId variant, this calls fetchAdGoods and sends no actualOffset.
     */
    fun getCommonGoodsListByAdCode(owner: LifecycleOwner, adCode: String, callback: ListResultCallback) {
        var params = HashMap<String, String>()
        params["adCode"] = adCode
        params["pageNo"] = "1"
        params["pageSize"] = "3"
        val finalParams = params
        owner.lifecycle.coroutineScope.launch {
            val result = GoodsRecommendRepository.fetchAdGoods(finalParams)
            if (result is BizResult.SuccessResult) {
                (result.data as CommonGoodsListResult?)?.data?.let {
                    it.list?.let {list ->
                        if (list .isNotEmpty() && list.size >= 3) {
                            callback.onListResult(list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: base "a/b" with {x: "1 2"} builds "&x=1+2" and returns "a/b?x=1+2". If the base
     * already contains "?", the pairs are appended with "&". An empty base is returned unchanged.
     * A null key or value throws. HashMap iteration order decides the order of the pairs.
     */
    fun buildUrl(baseUrlPath: String, params: HashMap<*, *>): String {
        var baseUrlPath = baseUrlPath
        val entries = params.entries
        // 拼接url路径
        val sb = StringBuilder()
        for (entry in entries) {
            val key = entry.key!!
            // 循环取 value
            val value = entry.value!!.toString()
            // 循环拼接 key 和编码后的 value  urlEncode(value)对value进行编码。
            var encode = ""
            try {
                encode = URLEncoder.encode(value, "utf-8")
                sb.append("&$key=$encode")
            } catch (e: UnsupportedEncodingException) {
                sb.append("&$key=$value")
            }
        }
        // 将第一个 & 符号替换成 ?
        if (!TextUtils.isEmpty(baseUrlPath)) {
            if (!baseUrlPath.contains("?")) {
                // The first "&" in the combined string becomes the "?" that starts the query.
                baseUrlPath = (baseUrlPath + sb.toString()).replaceFirst("&".toRegex(), "?")
            } else {
                baseUrlPath = baseUrlPath + sb.toString()
            }
        }
        return baseUrlPath
    }

    /**
     * The non-null assertion throws if goodsList holds a null item.
     */
    private fun goodsIdOf(info: RecommendOperationMsg.GoodsInfo?): String? { return info!!.goodsId }

    private fun brandStoreSnOf(info: RecommendOperationMsg.GoodsInfo?): String? { return info!!.brandStoreSn }
}
