package com.jalsalia.vswxk.table.manager

import app.netresult.BizResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.reponse.NoticeListResponse
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent
import com.synerel.sdk.api.BaseResult

object RecommendApi {

    suspend fun queryServiceRelation(serviceId: String?, targetServiceId: String?): BizResult<BaseResult<BaseEntity?>?> =
        // A fresh service is created from the shared Retrofit on each call.
        NetCenter.getMRetrofit().create(MessageService::class.java).applyCustomerService(
            linkedMapOf("serviceId" to serviceId.orEmpty(), "targetServiceId" to targetServiceId.orEmpty())
        )

    /**
     * 默认值是 platform=1&place=10
     */
    suspend fun queryByPlatformAndPlace(platform: String = "1", place: String = "10"): BizResult<NoticeListResponse> =
        NetCenter.getMRetrofit().create(MessageService::class.java).getScrollNotice(
            linkedMapOf("place" to place, "platform" to platform)
        )

    suspend fun markMessageRead(msgId: String): BizResult<BaseResult<String?>?> =
        // msgType is always "1"; only msgId comes from the caller.
        NetCenter.getMRetrofit().create(MessageService::class.java).markMessageRead(
            linkedMapOf("msgId" to msgId, "msgType" to "1")
        )

    suspend fun getRecommendTeam(): BizResult<IncomeSalesTeamContent.Result?> =
        NetCenter.getMRetrofit().create(MessageService::class.java).fetchByUrl("https://api.mall.example/vsp/top/recommend/team")
}
