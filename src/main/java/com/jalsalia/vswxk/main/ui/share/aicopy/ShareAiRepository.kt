/*
 * Builds form parameters and calls ShareAiApi through NetCenter's shared Retrofit instance to
 * query or generate goods share info. Each call creates a fresh API proxy from that Retrofit.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.text.TextUtils
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.request.ShareCreateParam
import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult

object ShareAiRepository {

    /**
     * Optional strings are added only when non-empty, so null and "" are both left out. The two
     * query flags are always sent; for example, a null queryWxQRCode becomes "0".
     */
    private fun buildParams(param: ShareCreateParam): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        putIfNotEmpty(params, "goodsId", param.goodsId)
        putIfNotEmpty(params, "landUrl", param.landUrl)
        putIfNotEmpty(params, "schemeCode", param.schemeCode)
        putIfNotEmpty(params, "adCode", param.adCode)
        putIfNotEmpty(params, "entranceInfo", param.entranceInfo)
        putIfNotEmpty(params, "mediaId", param.mediaId)
        putIfNotEmpty(params, "rid", param.rid)
        putIfNotEmpty(params, "giftCouponId", param.giftCouponId)
        putIfNotEmpty(params, "contentId", param.contentId)

        params["queryWxQRCode"] = (param.queryWxQRCode ?: "0")
        params["queryGiftCoupon"] = param.queryGiftCoupon.toString()
        return params
    }

    private fun putIfNotEmpty(params: MutableMap<String, String>, key: String, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            // The assertion cannot fail, because TextUtils.isEmpty returns true for null.
            params[key] = value!!
        }
    }

    suspend fun queryShareInfo(param: ShareCreateParam): BizResult<ShareInfoResult> =
        NetCenter.getMRetrofit()
            .create(ShareAiApi::class.java)
            .queryShareInfo(buildParams(param))

    /**
     * Unlike buildParams, this sends the required fields even when they are empty and turns the
     * integer flags into strings, so the defaults send "0". giftCouponId is the only optional
     * field and is dropped when null or empty.
     */
    suspend fun generateShareInfo(
        adCode: String,
        goodsId: String,
        landUrl: String,
        materialType: String,
        queryWxQRCode: Int = 0,
        queryGiftCoupon: Int = 0,
        giftCouponId: String? = null
    ): BizResult<BaseResult<ShareAiGenerateShareInfoRes>> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(ShareAiApi::class.java)
        val params = mutableMapOf<String, String>().apply {
            put("adCode", adCode)
            put("goodsId", goodsId)
            put("landUrl", landUrl)
            put("materialType", materialType)
            put("queryWxQRCode", queryWxQRCode.toString())
            put("queryGiftCoupon", queryGiftCoupon.toString())
            putIfNotEmpty(this, "giftCouponId", giftCouponId)
        }
        return api.generateShareInfo(params)
    }
}
