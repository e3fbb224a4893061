/*
 * Wraps the temporary group HTTP calls. Each function builds a map of string parameters and sends
 * it through a TempGroupApi proxy, created from NetCenter's Retrofit instance on every call, along
 * with an explicit endpoint address. The BizResult comes back unchanged, so callers handle success
 * and failure themselves. Values are turned into strings here. Paging values are clamped and
 * message-send values are stringified before sending.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.reponse.CommonStringResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupBannerResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupDetail
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupGoodsListResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupMessagePullResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupMessageSendResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupReadSubmitResult

/**
 * 临时群数据仓库，封装接口调用与参数组装。
 */
object TempGroupRepository {
    /**
     * mode picks the cursor to send. afterSeq is added only when mode is exactly "AFTER", and
     * beforeSeq only when it is "BEFORE". For example, mode "AFTER" with afterSeq 120 and
     * beforeSeq 80 sends groupNo, mode, size "20" and afterSeq "120", and drops beforeSeq. Any
     * other mode string sends no cursor at all.
     */
    suspend fun pullMessages(groupNo: String, mode: String, afterSeq: Long? = null, beforeSeq: Long? = null, size: Int = 20): BizResult<BaseResult<TempGroupMessagePullResult>> {
        val api = NetCenter.getMRetrofit().create(TempGroupApi::class.java)
        val params = mutableMapOf(
            "groupNo" to groupNo,
            "mode" to mode,
            "size" to size.toString()
        )
        if (mode == "AFTER" && afterSeq != null) {
            params["afterSeq"] = afterSeq.toString()
        }
        if (mode == "BEFORE" && beforeSeq != null) {
            params["beforeSeq"] = beforeSeq.toString()
        }
        return api.pullMessages(
            "https://api.mall.example/api/wxq/tempGroup/message/pull",
            params
        )
    }

    suspend fun fetchBanner(groupNo: String): BizResult<BaseResult<TempGroupBannerResult>> {
        val api = NetCenter.getMRetrofit().create(TempGroupApi::class.java)
        val params = mapOf(
            "groupNo" to groupNo
        )
        return api.getBanner(
            "https://api.mall.example/api/wxq/tempGroup/banner",
            params
        )
    }

    /**
     * This call is keyed by taskNo, not by the groupNo that the message and banner calls use.
     */
    suspend fun fetchDetail(taskNo: String): BizResult<BaseResult<TempGroupDetail>> {
        val api = NetCenter.getMRetrofit().create(TempGroupApi::class.java)
        val params = mapOf("taskNo" to taskNo)
        return api.getTempGroupDetail(
            "https://api.mall.example/api/wxq/tempGroup/detail",
            params
        )
    }

    suspend fun fetchGoodsList(taskNo: String, page: Int = 1, pageSize: Int = 15): BizResult<BaseResult<TempGroupGoodsListResult>> {
        val api = NetCenter.getMRetrofit().create(TempGroupApi::class.java)
        val params = mapOf(
            "taskNo" to taskNo,
            "page" to page.coerceAtLeast(1).toString(),
            "pageSize" to pageSize.coerceIn(1, 50).toString()
        )
        return api.getGoodsList(
            "https://api.mall.example/api/wxq/tempGroup/goods/list",
            params
        )
    }

    /**
     * Unlike the other calls, the result here is a CommonStringResult rather than a BaseResult
     * wrapper.
     */
    suspend fun followShare(groupMessageId: String, goodsId: String): BizResult<CommonStringResult> {
        val api = NetCenter.getMRetrofit().create(TempGroupApi::class.java)
        val params = mapOf(
            "groupMessageId" to groupMessageId,
            "goodsId" to goodsId
        )
        return api.requestCommonString(
            "https://api.mall.example/api/wxq/group/follow-share",
            params
        )
    }

    suspend fun sendMessage(params: Map<String, Any>): BizResult<BaseResult<TempGroupMessageSendResult>> {
        val api = NetCenter.getMRetrofit().create(TempGroupApi::class.java)
        return api.sendMessage(
            "https://api.mall.example/api/wxq/tempGroup/message/send",
            params.mapValues { it.value.toString() }
        )
    }

    /**
     * readSeq is taken as a String here, while pullMessages takes its sequence cursors as Long.
     */
    suspend fun submitReadSeq(groupNo: String, readSeq: String): BizResult<BaseResult<TempGroupReadSubmitResult>> {
        val api = NetCenter.getMRetrofit().create(TempGroupApi::class.java)
        val params = mapOf(
            "groupNo" to groupNo,
            "readSeq" to readSeq
        )
        return api.submitReadStatus(
            "https://api.mall.example/api/wxq/tempGroup/read/submit",
            params
        )
    }
}
