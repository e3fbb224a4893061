/*
 * Defines the request and response types for one goods-analysis call, all grouped under a
 * Serializable holder. Param holds a page number, and Result binds BaseResult to Entity. Entity
 * holds a page of AnalyzeGoodsItemVo rows, and each row may nest a GiftCouponTip. Every response
 * field is nullable and starts as null, so readers must handle any field being absent.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class IncomeGoodsAnalyzeContent : Serializable {

    class Param : BaseApiParam() {
        /**
         * Defaults to 1, so a new Param sends page 1 unless a caller changes it.
         */
        var incomePage = 1
    }

    class Result : BaseResult<Entity>()

    class Entity : BaseEntity() {
        /**
         * This is a nullable Boolean, so null has to be handled separately from false.
         */
        var last:Boolean ?= null
        var list:MutableList<AnalyzeGoodsItemVo> ?= null
        var listUrl: String? = null
    }

    class AnalyzeGoodsItemVo : BaseEntity() {
        var name: String? = null
        var smallImage: String? = null
        var targetId: String? = null
        var detailUrlWx: String? = null
        var detailUrlApp: String? = null
        var detailUrlPc: String? = null
        var marketPrice: String? = null
        var vipPrice: String? = null
        var adCode: String? = null
        var commission: String? = null
        /**
         * The counts are Long values, but every price and commission field is a String, so
         * arithmetic on money needs parsing first.
         */
        var clickCount: Long? = null
        var orderCount: Long? = null
        var sharePrice: String? = null
        var sharePriceDesc: String? = null
        var orderCost: String? = null
        var shareCommission: String? = null
        var shareCommissionDesc: String? = null
        var orderCommission: String? = null
        var lastShareDate: String? = null
        var cycleDaysDesc: String? = null
        var cycleDays: Int? = null
        var giftCouponTip:GiftCouponTip ?= null
        var goodsOrderCount:Long ?= null
        var goodsOrderCountDesc:String ?= null
        var goodClickLowOrderDesc:String ?= null

    }

    class GiftCouponTip: BaseEntity(){
        var canUse : Boolean ?= null
        var giftImproveDesc : String ?= null
        var giftImproveDescPlaceholders : MutableList<String> ?= null
        var recommendGiftAmount : String ?= null
        var url : String ?= null
    }
}
