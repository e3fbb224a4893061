/*
 * Status query with no request fields of its own; the reply gives a numeric status, a button label
 * and a description.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

class UserChangeAccountStatus {
    class Params : BaseApiParam()

    class Entity:BaseEntity(){
        /**
         * Reads -1 when never assigned.
         */
        var status:Int = -1
        var buttonName:String? = null
        var statusDesc:String? = null
    }

    class Result:BaseResult<Entity>()
}
