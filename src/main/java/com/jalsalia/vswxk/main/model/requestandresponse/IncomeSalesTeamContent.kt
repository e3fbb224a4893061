/*
 * Defines the request and response types for a sales-team listing. Result binds BaseResult to
 * Entity, whose teamDataList holds SalesTeamData entries. Each entry nests its own goods list,
 * reusing GoodsListQueryEntity.GoodsListItemVo. Unlike the nested types in the other files,
 * SalesTeamData implements Serializable directly instead of extending BaseEntity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import java.io.Serializable

class IncomeSalesTeamContent : Serializable {

    class Param : BaseApiParam()

    class Result : BaseResult<Entity>()

    class Entity : BaseEntity() {
          var adCode: String? = null
          var mainTitle: String ?= null //主标题
          var subTitle : String ?= null //副标题
          var teamDataList : MutableList<SalesTeamData>? = null
                    //列表
          var timeScope: String ?= null //数据时间范围
    }

    class SalesTeamData : Serializable{
        var adCode: String? = null
                  //Code
        var index: Int? = null
                  //index
        var mainTitle: String ?= null //主标题
        var subTitle : String ?= null //副标题
        var goodsCatDesc:String ?= null //商品属性
        var timeScope: String ?= null //数据时间范围
        var dayAvaSellDesc: String ?= null //日均销量
        /**
         * Both this field and dayAvaSellDesc are Strings, so neither can be used in a calculation
         * without parsing.
         */
        var dayAvaSell: String ?= null //日均销量
        var goodsPriceRangeDesc: String ?= null
                 //价格区间
        var teamName: String? = null
                  //名称
        var teamAvatar: String? = null
                  //头像
        var userIdList: MutableList<String> ?= null
        var list: MutableList<GoodsListQueryEntity.GoodsListItemVo> ?= null
        /**
         * This is the only field with a non-null default, so a newly created entry always reads
         * false until something sets it.
         */
        var hasExposed = false
    }
}
