/*
 * Paged discovery-preference request whose Entity reuses every CommonPageGoodsListModel.Entity
 * field. Params starts at page 1 with 14 items, and pageSize is typed as Short.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam

/**
 * 发现偏好
 */
class DiscoveryFavouriteModel {


    class Params:BaseApiParam(){
        //分页
        var pageNo:Int = 1
        var pageSize:Short = 14
    }

    class Entity:CommonPageGoodsListModel.Entity(){

    }


    class Result:BaseResult<Entity>(){


    }


}
