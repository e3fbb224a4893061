/*
 * Describes a paged commission goods list request and its result. Entity extends
 * GoodsListQueryEntity with description texts and an optional IncomeDordaNorAdvertVo.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import java.io.Serializable

class CommissionGoodsListModel : Serializable {
    class Param : BaseApiParam() {
        /**
         * These defaults hold unless the caller changes them: 14 items per page, an actualOffset
         * of -1 and a timeScope of 0.
         */
        var pageSize = 14
        var actualOffset = -1
        var batchNo: String? = null
        var timeScope = 0
        var adCode: String? = null
    }

    class Result : BaseResult<Entity>() {

    }

    class Entity : GoodsListQueryEntity() {
        var dordaNorVo: IncomeDordaNorAdvertVo? = null
        var goodsListDesc: String? = null
        var unLockBodyDesc: String? = null
        var unLockTopDesc: String? = null
    }

    /**
     * An Entity serialized while dordaNorVo is set needs this type to be Serializable too.
     */
    class IncomeDordaNorAdvertVo() : Serializable {
        var destUrl: String? = null
        var backImg: String? = null
        var destUrlType: Short? = null

    }
}
