/*
 * Bundles the request and response types for a recommendation call. Entity reuses
 * GoodsListQueryEntity.GoodsListItemVo for its goods, so its rows share that type with other goods
 * lists. The companion object holds plain string constants.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import java.io.Serializable

class IncomeRecommendContent : Serializable {

    class Param : BaseApiParam()

    class Result: BaseResult<Entity>()

    class Entity: BaseEntity() {
        var recommendationCategory: String ?= null  //推荐类目
        /**
         * This list and the single recommendationStr below are independent fields, and either one
         * can be null.
         */
        var recommendationStrList: MutableList<String> ?= null
            /**
             * 主播推荐时出的文字
             */
        var recommendationStr: String ?= null
        var imageUrl: String ?= null
        var goodsListId: String? = null
        var goodsList: MutableList<GoodsListQueryEntity.GoodsListItemVo>? = null
        /**
         * This is a free String, so values other than CATEGORY3, RANKING or USER_RECOMMEND are
         * stored without error.
         */
        var recommendType: String? = null
        var adCode: String? = null
    }

    companion object {
        const val CATEGORY3 = "CATEGORY3" //三级类目推荐
        const val RANKING = "RANKING"
        const val USER_RECOMMEND = "USER_RECOMMEND" //智能推荐落地页
    }
}
