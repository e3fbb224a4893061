/*
 * Holds the request and response types for an online-activity call. Param adds no fields to
 * BaseApiParam, and Result binds BaseResult to a single Entity rather than a list. Every Entity
 * field is nullable and starts as null.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class IncomeOnlineActivityContent : Serializable {

    class Param : BaseApiParam()

    class Result: BaseResult<Entity>()

    class Entity: BaseEntity(){
        var activityId: String? = null
                  //活动id
        var activityName: String? = null
                  //活动name
        var orderCost : String?= null
                  //成本
        var orderCostTimeDesc : String?= null
                  //时间描述
        var defeatUserRate : String?= null
                  //击败用户
        var defeatUserRateDesc : String?= null
        var yearGrowthRate : String ?= null
                  //增长率
        var yearGrowthRateDesc : String ?= null
        /**
         * Start and end times are kept as raw strings, and nothing here parses or compares them.
         */
        var startTime: String? = null
        var endTime: String? = null
        var landingPageUrl: String? = null  //落地页
        var bgImage: String? = null
        var onLineBgImage: String? = null
        var dataBgImage: String? = null
        var detailUrl: String? = null
        /**
         * This is the only numeric field. As a Long, it can hold values beyond Int range, and it
         * stays null when absent.
         */
        var secondToStartDate : Long?=null
                 //秒
    }
}
