/*
 * Nests a BaseResult wrapper, Result, together with the Entity type it carries.
 */
package com.jalsalia.vswxk.main.model.reponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity

class ApplyResponse {

    class Result : BaseResult<Entity>()

    /**
     * status starts at -1 and each text field starts as null until a value is assigned.
     */
    class Entity : BaseEntity() {

        // 接入状态
        var status = -1

        // 接入状态名称
        var statusName: String? = null

        // 文案
        var statusDesc: String? = null

        // 拒绝理由
        var reason: String? = null
    }

}
