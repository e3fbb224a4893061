/*
 * Paged product list request; the reply reuses the shared paged goods list entity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam

/**
 * description: 自定义商品 商品列表接口
 */
class SubscribeGoodsListModel {

    class Params:BaseApiParam() {
        /**
         * By default the first page is requested, with 10 items per page.
         */
        var pageNo : Int = 1
        var pageSize : Short = 10  //默认每页展示10条数据
    }

    class Result: BaseResult<Entity>()

    class Entity : CommonPageGoodsListModel.Entity()
}
