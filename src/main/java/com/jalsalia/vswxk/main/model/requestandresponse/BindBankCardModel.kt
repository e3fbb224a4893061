/*
 * Defines the bank card binding request, which sends a platform code and an encrypted card number,
 * and its result, whose entity is declared nullable.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

class BindBankCardModel {
    class Param : BaseApiParam() {
        var thirdPlatform: Int? = null
        var bankCardNoEncrypt: String? = null
    }

    class Entity : BaseEntity() {
        var reason: String? = null
        var result: Int? = null
    }

    class Result : BaseResult<Entity?>()
}
