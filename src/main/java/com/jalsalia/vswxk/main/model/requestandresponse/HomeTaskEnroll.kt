/*
 * Request and response for enrolling in a home task by its task number.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam

class HomeTaskEnroll {
    class Entity {
        var taskId: String? = null
        /**
         * Defaults to "-999", not null.
         */
        var notQualifiedReason : String? = "-999"
    }

    class Result : BaseResult<Entity>()
    class RequestParam : BaseApiParam() {
        var taskNo: String? = null
    }
}
