package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter
import java.util.TreeMap

object IdentityVerifyRepository {

    /**
     * Takes no parameters; the request carries only the URL.
     */
    suspend fun fetchOcrTxSign() = NetCenter.getMRetrofit().create(OcrService::class.java)
        .getOcrInfo("https://api.mall.example/vsp/personal/nameAuth/queryOcrTxSign")

    /**
     * A TreeMap iterates its keys in sorted order. The map is passed to verifyOcr as given.
     */
    suspend fun verifyIdCard(requestParams: TreeMap<String?, String?>) = NetCenter.getMRetrofit().create(OcrService::class.java)
        .verifyOcr("https://api.mall.example/vsp/personal/nameAuth/idCardVerify", requestParams)
}
