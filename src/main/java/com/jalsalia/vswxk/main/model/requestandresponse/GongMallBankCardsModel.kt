/*
 * Request and response types for fetching a user's bank cards. Param picks the platform type,
 * Result carries an Entity, and the Entity holds the card list.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class GongMallBankCardsModel {
    class Result : BaseResult<Entity>()

    class Entity : BaseEntity() {
        var bankCardList: List<BankCardBean>? = null
    }

    class BankCardBean : Serializable {
        var bankCardShowName: String? = null
        var bankCardNo: String? = null
        var available: Int? = null
        var reason: String? = null
        var paymentName: String? = null
        var bankName: String? = null //银行名称
        var bankLogo: String? = null //银行logo
        /**
         * Stored as a string, so compare it with "1", not the number 1. A card built without
         * setting this field keeps "0", which means not deletable.
         */
        var canDelete: String? = "0" //0:不能删除的（默认），1:可删除
    }

    class Param : BaseApiParam() {
        // 1:个人, 2:企业
        var thirdPlatform: Int? = null
    }
}
