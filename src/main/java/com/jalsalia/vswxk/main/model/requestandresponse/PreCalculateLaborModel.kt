/*
 * Describes the labor pre-settlement call. Param sends the part-time amount, and Result wraps a
 * PreCalculateLabor that holds the estimated withdrawal, received and tax amounts as strings,
 * along with description texts and links.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class PreCalculateLaborModel {

    class Param : BaseApiParam() {
        /**
         * 兼职金额
         */
        var amount: String? = null
    }


    /**
     * 预结算响应
     */
    class Result : BaseResult<PreCalculateLabor>()

    class PreCalculateLabor : Serializable {
        /**
         * 预估提现佣金数额
         */
        var amount: String? = null
        /**
         *预估已到账佣金数额
         */
        var estimatedReceivedAmount: String? = null
        /**
         * 预估已到账佣金税额
         */
        var estimatedTaxesAmount: String? = null

        /**
         * 佣金说明url
         */
        var destUrl: String? = null

        /**
         * 款项单说明文案
         */
        var illustrateDesc: String? = null


        /**
         * 款项单说明url
         */
        var illustrateUrl: String? = null

        /**
         * 用户账户姓名
         */
        var userName: String? = null

        /**
         * Unlike the other fields, which start as null, taxesDesc starts as the string "0".
         */
        var taxesDesc: String? = "0"
    }
}
