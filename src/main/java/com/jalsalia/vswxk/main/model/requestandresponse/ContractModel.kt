/*
 * Request and response types for a contract lookup. Param carries an optional thirdPlatform,
 * Entity holds the contract's H5 and PDF addresses, title, template id and button label, and
 * Result wraps Entity in BaseResult.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

class ContractModel {

    class Param :BaseApiParam(){
        var thirdPlatform :Int?=null
    }
    class Result :BaseResult<Entity>()
    class Entity :BaseEntity(){
        //返回值
        /**
         * 协议地址
         */
        var contractH5: String? = null

        var contractPdf:String?= null     // 协议地址
        var contractTitle :String?= null //协议标题
        var templateId :String?= null  //   -- 模板ID
        var agreeButtonName:String?= null
        var thirdPlatform :Int?=null // --第三方类型
    }
}
