/*
 * Groups the request parameters and results for a tab list, a product list and a home listing.
 * Each parameter type extends BaseApiParam, and each result wraps its entity in BaseResult.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

class BestSellerModel {

    class TabListRequestParam: BaseApiParam() {
        var positionId: Int? = null
    }


    class ProductListResult : BaseResult<ProductListRequestEntity>()

    /**
     * This type adds no fields, so a request made with it carries only what BaseApiParam defines.
     */
    class ProductListRequestParam : BaseApiParam() {

    }

    class ProductListRequestEntity : BaseEntity() {

    }


    class HomeRequestParam : BaseApiParam() {
        var positionId: Int? = null
    }


    class TitleModel {
        var refresh: String? = null
        var destDesc: String? = null
        var normal: String? = null
    }

    class HomeRequestResult : BaseResult<HomeRequestEntity>()

    /**
     * Every field has a private setter, so code outside this class can read the position, advert
     * groups, end flag and goods list but cannot assign them.
     */
    class HomeRequestEntity : BaseEntity() {
        var positionId: Int? = null
            private set
        var advertGroupList: List<AdPositionData.AdvertGroup>? = null
            private set
        var isEnd: Boolean? = null
            private set
        var goodslist: List<GoodsListQueryEntity.GoodsListItemVo>? = null
            private set
    }
}
