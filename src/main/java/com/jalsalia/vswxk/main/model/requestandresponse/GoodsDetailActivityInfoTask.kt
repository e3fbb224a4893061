/*
 * Request and response for joining a task by its task number.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam

class GoodsDetailActivityInfoTask {
    class RequestParam : BaseApiParam() {
        //		任务编号
        var taskNo: String? = null
    }

    class Result : BaseResult<Entity>()
    /**
     * Not a BaseEntity subclass. notQualifiedReason starts as "-999" rather than empty, so a null
     * check alone cannot detect success.
     */
    class Entity {
        //		任务id
        var taskId: String? = null
        //		参与任务失败的信息, 如果参与成功这个为空
        var notQualifiedReason: String? = "-999"
    }
}
