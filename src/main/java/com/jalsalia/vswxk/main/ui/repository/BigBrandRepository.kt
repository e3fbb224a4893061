/*
 * Requests one page of the big-brand list with a form POST to a fixed absolute URL. It also keeps
 * a list of explored brand IDs that later pages send back. The list lives in this singleton, so
 * every caller shares it whatever the goodsListId. This object only clears and reads the list;
 * callers add IDs through exploredBrandIds before they ask for the next page.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.net.NetCenter
import app.netresult.BizResult

/**
 * 大牌列表接口 Repository。
 *
 * 负责：
 * - 构建 Retrofit API 接口
 * - 组装请求参数
 * - 发起网络请求
 */
object BigBrandRepository {

    private val exploredBrandIdList: MutableList<String> = mutableListOf()

    /**
     * Returns the backing list itself, not a copy.
     */
    val exploredBrandIds: MutableList<String>
        get() = exploredBrandIdList

    /**
     * 发起大牌列表请求并返回 [BizResult]。
     *
     * @param goodsListId 商品列表ID
     * @param page 页码，第1页会清空已探索品牌ID列表，之后的页会附加该列表
     */
    suspend fun fetchBigBrandList(goodsListId: String, page: Int): BizResult<MyBaseResult>? {
        val api = NetCenter.getMRetrofit().create(DynamicFormApi::class.java)
        val requestParams = mutableMapOf<String, String>(
            "goodsListId" to goodsListId,
            "page" to page.toString(),
            "pageSize" to "20"
        )
        // Any page of 1 or less, including 0, empties the shared list.
        if (page <= 1) {
            exploredBrandIdList.clear()
        }
        try {
            if (exploredBrandIdList.isNotEmpty()) {
                // 最多只带最近的 200 个品牌ID
                val allExploredBrandIdList = if (exploredBrandIdList.size > 200) {
                    // Example: 250 IDs give subList(50, 250), which is the last 200 in insertion
                    // order.
                    exploredBrandIdList.subList(
                        exploredBrandIdList.size - 200,
                        exploredBrandIdList.size
                    )
                } else {
                    exploredBrandIdList
                }
                requestParams["exploredBrandIds"] =
                    AndroidUtils.joinWith(allExploredBrandIdList) { it.toExploreBigBrandId() }
            }
        } catch (e: Exception) {
            // If this fails, the request still goes out, only without exploredBrandIds.
            AppLog.infoWithTag("exploredBrandIds exception", e.message)
        }
        return api.postForm("https://api.mall.example/vsp/content/bigBrandList", requestParams)
    }

    // ==================== 扩展函数 ====================

    private fun String.toExploreBigBrandId(): String {
        return this
    }

}
