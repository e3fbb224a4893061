/*
 * Request types for deleting a bank card. Params takes the card number and thirdPlatform, and
 * Entity declares no fields beyond BaseEntity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

class DeleteBankCardModel {
    class Params :BaseApiParam(){
        var thirdPlatform:Int?=null
        var bankCardNo:String ?=null
    }
    class Entity :BaseEntity(){

    }
    class Result :BaseResult<Entity>()
}
