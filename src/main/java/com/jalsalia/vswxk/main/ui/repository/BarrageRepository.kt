/*
 * Builds the barrage request and sends it through a Retrofit proxy created on every call, adding
 * the lastEventId field only when the caller passes one.
 */
package com.jalsalia.vswxk.main.ui.repository

import android.text.TextUtils
import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter

/**
 * 商品列表弹幕信息仓库
 */
object BarrageRepository {
    suspend fun fetchBarrage(lastEventId: String?): BizResult<BaseResult<WxkBarrageResponse>>? {
        val api = NetCenter.getMRetrofit().create(BarrageApi::class.java)
        // 创建一个 MutableMap<String, String>
        val params: MutableMap<String, String> = mutableMapOf()

        // 判断 lastEventId 是否不为空
        if (!TextUtils.isEmpty(lastEventId)) {
            // This line runs only for a non-empty id, so toString never sees null here; with no
            // id, the form goes out with no fields.
            params["lastEventId"] = lastEventId.toString()
        }

        // 调用 api 的 fetchBarrage 方法
        return api.fetchBarrage(params)
    }
}
