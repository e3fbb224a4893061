package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import config.AppConfig

object LifeRightRepository {

    /** The same object, under the name callers reach it by. */
    @JvmStatic
    val instance: LifeRightRepository
        get() = this

    /**
     * Delegates with the same arguments; the defaults are those of fetchLifeRightsInScene.
     */
    suspend fun fetchLifeRights(sceneCode: String?, trictData1: String? = "", trictData2: String? = null,
                                currentPrice: String? = null) =
        fetchLifeRightsInScene(sceneCode, trictData1, trictData2, currentPrice)

    /**
     * With the defaults, trictData1 is "" and trictData2 and currentPrice are null.
     */
    suspend fun fetchLifeRightsInScene(sceneCode: String?, trictData1: String? = "", trictData2: String? = null,
                                       currentPrice: String? = null): BizResult<BaseResult<UserLifeProfit>> {
        val service = NetCenter.getMRetrofit().create(ProfitApi::class.java)
        val params = LinkedHashMap<String, String?>()
        params["userLifeRightScene"] = sceneCode
        // goodsId is skipped only for null, so the "" default still sends an empty goodsId. The
        // next two keys are skipped for null or empty values.
        if (trictData1 != null) {
            params["goodsId"] = trictData1
        }
        if (!trictData2.isNullOrEmpty()) {
            params["searchRecallSource"] = trictData2
        }
        if (!currentPrice.isNullOrEmpty()) {
            params["searchKey"] = currentPrice
        }
        // sessionId is always sent, as an empty string when AppConfig.sessionId is null.
        params["sessionId"] = AppConfig.sessionId ?: ""
        return service.queryUserLifeProfit(fields(params))
    }

    /** supportAsync is only ever sent as "1"; false, the default, leaves the key out. */
    suspend fun preGenerateGiftCode(couponId: String?, b2: Boolean = false) =
        NetCenter.getMRetrofit().create(ProfitApi::class.java).receiveProfitGift(fields(LinkedHashMap<String, String?>().apply {
            put("giftPreGenerateCode", couponId)
            if (b2) {
                put("supportAsync", "1")
            }
        }))

    suspend fun fetchRealTimeCard(param: RealTimeCardPrams) =
        NetCenter.getMRetrofit().create(ProfitApi::class.java).queryRealtimeCard(fields(LinkedHashMap<String, String?>().apply {
            put("eventType", param.eventType)
            put("sceneCode", param.sceneCode)
            // A negative offset leaves the key out, while 0 is sent. userLifeTriggerNum, by
            // contrast, is sent only when above 0.
            if (param.stayInsertOffset >= 0) {
                put("stayInsertOffset", param.stayInsertOffset.toString())
            }
            // An empty string leaves the key out.
            if (param.goodsListId.isNotEmpty()) {
                put("goodsListId", param.goodsListId)
            }
            // realTimeIds and goodsListDisplayStyle are always put.
            put("realTimeIds", param.mixFlowRealTimeIds)
            if (param.activeGoodsId.isNotEmpty()) {
                put("activeGoodsId", param.activeGoodsId)
            }
            if (param.activeGoodsCommission.isNotEmpty()) {
                put("activeGoodsCommission", param.activeGoodsCommission)
            }
            if (param.activeGoodsPrice.isNotEmpty()) {
                put("activeGoodsPrice", param.activeGoodsPrice)
            }
            if (param.activeGoodsOffset >= 0) {
                put("activeGoodsOffset", param.activeGoodsOffset.toString())
            }
            // changeCardData is sent as its text.
            if (param.changeCardData != null) {
                put("changeCardData", param.changeCardData.toString())
            }
            if (param.activeGoodsRearIds != null) {
                put("activeGoodsRearIds", param.activeGoodsRearIds)
            }
            if (param.searchKeyword != null) {
                put("searchKeyword", param.searchKeyword)
            }
            if (!param.activeGoodsAdCode.isNullOrEmpty()) {
                put("activeGoodsAdCode", param.activeGoodsAdCode)
            }
            if (!param.activeGoodsBrandName.isNullOrEmpty()) {
                put("activeGoodsBrandName", param.activeGoodsBrandName)
            }
            if (!param.activeGoodsCat3rdName.isNullOrEmpty()) {
                put("activeGoodsCat3rdName", param.activeGoodsCat3rdName)
            }
            if (param.userLifeCouponScene >= 0) {
                put("userLifeCouponScene", param.userLifeCouponScene.toString())
            }
            if (!param.brandsns.isNullOrEmpty()) {
                put("brandsns", param.brandsns)
            }
            if (!param.categoryIds.isNullOrEmpty()) {
                put("categoryIds", param.categoryIds)
            }
            if (param.userLifeTriggerNum > 0) {
                put("userLifeTriggerNum", param.userLifeTriggerNum.toString())
            }
            put("goodsListDisplayStyle", param.goodsListDisplayStyle)
        }))

    suspend fun fetchGiftCouponList() = NetCenter.getMRetrofit().create(ProfitApi::class.java).queryRealtimeCardConfig()

    suspend fun fetchGiftCouponTips() = NetCenter.getMRetrofit().create(ProfitApi::class.java).queryUserLifeCouponCardConfig()

    suspend fun fetchGiftCouponDetail(id: String?) =
        NetCenter.getMRetrofit().create(ProfitApi::class.java).queryCreationResult(fields(linkedMapOf("giftCouponId" to id)))

    /** The fields go out as built, null values included, as the service's field map. */
    @Suppress("UNCHECKED_CAST")
    private fun fields(map: Map<String, String?>): Map<String, String> = map as Map<String, String>
}
