/*
 * Request and response types for the tasks attached to a shared product. RequestParam sends the
 * goods id, Result carries an Entity, and the Entity lists TaskInfo records.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class GoodsDetailActivityInfo : Serializable {
    class RequestParam : BaseApiParam() {
        //		任务商品分享的id
        var goodsId: String? = null
    }

    class Result : BaseResult<Entity>()
    class Entity : BaseEntity() {
        var taskList: List<TaskInfo>? = null
    }

    class TaskInfo : Serializable {
        var taskNo: String? = null
        var name: String? = null
        var taskDesc: String? = null
        var taskId: String? = null
        /**
         * Defaults to -999 rather than null. The nullable taskType below uses the same default, so
         * test for -999 as well as null.
         */
        var status: Int = -999
        var prizeAmount: String? = null
        var taskTypeName: String? = null
        //		0：直推，1：需转发一次，2：需转发两次
        var taskType: Int? = -999
        //		任务短描述,用于列表展示
        var taskShortDesc: String? = null
        //		任务详情页url
        var detailLandUrl: String? = null
    }
}
