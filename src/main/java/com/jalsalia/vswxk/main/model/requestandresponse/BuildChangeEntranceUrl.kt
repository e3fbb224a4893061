/*
 * Pairs a request parameter that carries only a status with a result whose entity exposes
 * changeEntranceUrl read-only, because that setter is private to Entity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

class BuildChangeEntranceUrl {
    class Params : BaseApiParam() {
        var status: Int? = null
    }

    class Entity : BaseEntity() {
        var changeEntranceUrl: String? = null
            private set
    }

    class Result : BaseResult<Entity>()
}
