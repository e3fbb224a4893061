/*
 * Mutable order record whose fields, amounts and statuses included, are all nullable strings
 * defaulting to null.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
class OrderInfo {

    var orderSn: String? = null

    var orderTime: String? = null

    var orderStatus: String? = null

    var payAmount: String? = null

    var rewardStatus: String? = null

    var rewardAmount: String? = null

    var settleCommission: String? = null
}
