package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter

object ShareContentRepository {

    /**
     * A null scene or skusStr is sent as an empty string, so both keys are always present. Page
     * size is fixed at 5, and pageNo is the caller's page as text.
     */
    suspend fun fetchShareContents(scene: String?, page: Int, skusStr: String?): BizResult<AdpShareContentResult> {
        val api = NetCenter.getMRetrofit().create(ShareContentApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["module"] = scene ?: ""
        params["contentId"] = skusStr ?: ""
        params["pageNo"] = page.toString()
        params["pageSize"] = "5"
        return api.requestShareContent("https://api.mall.example/vsp/content/getShareContents", params)
    }

    /**
     * Uses the same endpoint as fetchShareContents, but sends only the module key and no paging
     * fields.
     */
    suspend fun fetchShareContentsByModule(module: String?): BizResult<AdpShareContentResult> {
        val api = NetCenter.getMRetrofit().create(ShareContentApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["module"] = module ?: ""
        return api.requestShareContent("https://api.mall.example/vsp/content/getShareContents", params)
    }
}
