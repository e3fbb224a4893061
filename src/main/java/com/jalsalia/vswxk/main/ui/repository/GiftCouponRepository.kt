package com.jalsalia.vswxk.main.ui.repository

import android.text.TextUtils
import com.jalsalia.vswxk.base.net.NetCenter

object GiftCouponRepository {

    /**
     * source is sent as decimal text, so 3 becomes "3". giftPreGenerateCode is sent under the
     * goodsId key and is left out when null or empty; it defaults to "".
     */
    suspend fun checkAccountStatus(source: Int, giftPreGenerateCode: String? = "") =
        NetCenter.getMRetrofit().create(PriceCheckApi::class.java)
            .postCheckPrice("https://api.mall.example/vsp/giftCoupon/account/checkStatus", LinkedHashMap<String, String?>().apply {
                put("source", source.toString())
                if (!TextUtils.isEmpty(giftPreGenerateCode)) {
                    put("goodsId", giftPreGenerateCode)
                }
            })

    /** Posts an empty parameter map. */
    suspend fun checkSupportTopSale() = NetCenter.getMRetrofit().create(PriceCheckApi::class.java)
        .postCheckSupportTopSale("https://api.mall.example/vsp/giftCoupon/checkSupportTopSale", LinkedHashMap<String, String?>())
}
