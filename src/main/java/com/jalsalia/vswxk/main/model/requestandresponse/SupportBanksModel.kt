/*
 * Requests the list of supported banks for a given thirdPlatform and returns it inside Entity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam

import java.io.Serializable

class SupportBanksModel {
    class Param : BaseApiParam() {
        var thirdPlatform: Int? = null
    }

    class Result : BaseResult<Entity>()

    class Entity : BaseEntity() {
        /**
         * The list is mutable, so it can be sorted by orderNo in place; orderNo is nullable, and a
         * comparator must handle that.
         */
        var bankList: MutableList<BankBean>? = null
    }

    class BankBean : Serializable {
        var name: String? = null// 银行对应的名称
        var orderNo: Int? = null// 排序
    }
}
