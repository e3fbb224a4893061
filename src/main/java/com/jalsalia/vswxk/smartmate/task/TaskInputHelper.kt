/*
 * Assembles the input maps handed to tasks. Each public builder starts from a new base map holding
 * os, use_section_session and the page ids of CpPage.lastRecord, adds its own scene keys, and
 * returns the result typed as Map. The base is rebuilt on every call, so the page ids reflect the
 * record current at that moment; they are null when there is no last record.
 */
package com.jalsalia.vswxk.smartmate.task

import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.smartmate.business.SmartMateCouponItem
import com.jalsalia.vswxk.smartmate.business.SmartMateSearchProductItem
import com.jalsalia.vswxk.utils.GsonUtils

object TaskInputHelper {
    /**
     * Builds a new map each time, so builders can add keys without affecting one another's
     * results.
     */
    private fun getBaseInput(): MutableMap<String, Any?> {
        val input = mutableMapOf<String, Any?>(
            "os" to "android",
            "use_section_session" to isUseSectionSession(),
            "page_id" to CpPage.lastRecord?.page_id,
            "refer_page_id" to CpPage.lastRecord?.getRefer_page_id()
        )
        return input
    }
    /**
     * Always yields the string "0", so use_section_session has the same value in every input.
     */
    private fun isUseSectionSession(): String {
        return "0"
    }
    /**
     * Adds only scene = "detail" to the base keys.
     */
    fun getDetailInput(): Map<String, Any?> {
        val input = getBaseInput()
        input["scene"] = "detail"
        return input
    }

    /**
     * Returns the base keys unchanged; EdgeFeatureUploadTaskHandler calls it on every access of
     * featureUploadInput.
     */
    fun getFeatureUploadInput(): Map<String, Any?> {
       return getBaseInput()
    }

    /**
     * A null eventScene becomes an empty string, but h5_params is left out entirely when params is
     * null, so consumers must handle that key being absent.
     */
    fun getH5Input(eventScene:String?,params:Any?): Map<String, Any?> {
        val input = getBaseInput()
        input["agent"] = "h5"
        input["h5_event_scene"] = eventScene?:""
        if (params != null) {
            input["h5_params"] = params
        }
        return input
    }

    fun getRegisterTaskInput(scene: String,
                             recommendExt: List<Any>?,
                             sessionId: String?): Map<String,Any?> {
        val input = getBaseInput()
        input["scene"] = scene
        // recommend_ext is stored as a JSON string from GsonUtils, whereas the coupon builder puts
        // its lists in as objects.
        input["recommend_ext"] = GsonUtils.toJson(recommendExt)
        // session_id is omitted here when null, while getSurpriseCouponListInput writes an empty
        // string instead.
        if(sessionId != null) {
            input["session_id"] = sessionId
        }
        return input
    }

    /**
     * 创建 couponList 搜索场景下的输入参数。
     *
     * 将运行时数据（session_id、keyword、query_type 等）、静态配置常量（coverage_threshold 等）
     * 与商品/优惠券列表、分页元信息等组合成一個 Map。

     * @param sessionId            当前会话唯一标识，可为空
     * @param keyword              搜索关键词，可为空
     * @param queryType            查询类型，可为空
     * @param searchAdCode         广告码，可为空
     * @param searchSr             SR 标识，可为空
     * @param searchRecallSource   召回来源，可为空
     * @param couponList           优惠券列表
     * @param products             商品列表
     * @param couponListCode       优惠券列表的条件码
     * @param couponListParam      优惠券列表条件参数映射
     * @param pageStart            当前页起始索引
     * @param pageSize             每页大小
     * @param isEnd                是否已加载完所有数据
     * @param skipReason           跳过本次流程的原因，可为空
     * @return 构造完成的输入 Map，包含以下分组：
     *         1. 运行时变量：session_id / keyword / query_type / search_ad_code / search_sr /
     *            search_recall_source / coupon_list_code / coupon_list_param / coupon_list /
     *            coupon_list_meta / skip_reason（非空时）
     *         2. 固定配置：schema_version / now_sec / scene / products / config.*
     */
    fun getSurpriseCouponListInput(sessionId: String?,
                                   keyword : String?,
                                   queryType: String?,
                                   searchAdCode: String?,
                                   searchSr: String?,
                                   searchRecallSource:String?,
                                   couponList: List<SmartMateCouponItem>,
                                   products: List<SmartMateSearchProductItem>,
                                   couponListCode: String,
                                   couponListParam: Map<String, String>,
                                   pageStart : Int,
                                   pageSize: Int,
                                   isEnd: Boolean,
                                   skipReason : String? = null
        ): Map<String,Any?> {
        val input = getBaseInput()
        // 固定字段/配置
        input["schema_version"] = 2
        // Integer division drops the milliseconds: 12,345 ms gives now_sec 12.
        input["now_sec"] = System.currentTimeMillis() / 1000
        input["scene"] = "search_first_page"
        input["products"] = products
        // These thresholds are the same on every call; the shown code reads them from no
        // configuration.
        val config: Map<String, Any> = mapOf(
            "coverage_threshold" to 0.5,
            "coverage_strict_gt" to true,
            "not_shared_within_days" to 7,
            "supported_coupon_types" to listOf(2,3),
        )
        input["config"] = config

        // 运行时变量
        input["session_id"] = sessionId?:""
        input["keyword"] = keyword?:""
        input["query_type"] = queryType?:""
        input["search_ad_code"] = searchAdCode?:""
        input["search_sr"] = searchSr?:""
        input["search_recall_source"] = searchRecallSource?:""
        input["coupon_list_code"] = couponListCode
        input["coupon_list_param"] = couponListParam
        input["coupon_list"] = couponList
        val apiData = mapOf(
            "page_start" to pageStart,
            "page_size" to pageSize,
            "is_end" to isEnd,
            "count" to couponList.size
        )
        input["coupon_list_meta"] = apiData
        if (skipReason != null) {
            input["skip_reason"] = skipReason
        }
        return input
    }
}
