/*
 * Request types for subscribing to a product or cancelling the subscription. Both Params classes
 * carry the same 0/1 choice under different field names.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class GoodsSubscribeModel : Serializable {
    class Result : BaseResult<String>()

    class Params : BaseApiParam() {
        var goodsId: String? = null
        //是否预约状态 0 取消 1 预约
        var isSubscribe: Int? = null
    }

    class Params2 : BaseApiParam() {

        var goodsId: String? = null

        // 0-取消 ,1-订阅
        var subscribe: Int? = null
    }
}
