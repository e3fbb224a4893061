/*
 * Pairs the fields of a contract-signing request with a reply describing the outcome, and wraps
 * that reply in Result.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

class SignContractModel {
    class Param : BaseApiParam() {
        var contractTemplateId: String? = null
        var contractTemplatePath: String? = null
        var bankCardNoEncrypt: String? = null
        var thirdPlatform: Int? = null
    }

    class Entity : BaseEntity() {
        /**
         * All reply fields are nullable, so an absent result reads null, which differs from 0 and
         * must not be taken as success.
         */
        var result: Int? = null // 返回码 。 0 表示操作成功，失败时则表示错误码
        var reason: String? = null // 错误时，错误描述
        var serviceId: String? = null // 调用接口创建服务成功之后，保存该服务标识
        var targetServiceId: String? = null // 当result成功时，获取到的投保人选择的职业对应的目标服务标识
    }

    class Result : BaseResult<Entity>()
}
