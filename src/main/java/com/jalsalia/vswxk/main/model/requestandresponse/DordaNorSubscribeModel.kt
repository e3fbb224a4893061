/*
 * Holds a subscription request that carries only subscribeFlag, and a result that wraps an Entity
 * declaring no fields beyond BaseEntity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

class DordaNorSubscribeModel {
    class Entity : BaseEntity() {

    }


    class Result : BaseResult<Entity>() {

    }

    class RequestParam : BaseApiParam() {
        var subscribeFlag: Int? = null
    }
}
