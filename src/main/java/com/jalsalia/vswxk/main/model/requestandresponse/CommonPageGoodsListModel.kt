/*
 * Describes one paged, sortable and filterable goods-list call. Param holds the request fields,
 * Entity holds the parsed page, and Result binds BaseResult to Entity. Param and Entity are open,
 * and DiscoveryFavouriteModel.Entity reuses every Entity field by extending it. Most fields are
 * nullable and start as null, so only the fields a caller sets carry values.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import android.os.Build

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.SortField

/**
 * 通用页面排序筛选商品列表模型
 */
class CommonPageGoodsListModel : java.io.Serializable {
    /**
     * Defaults are computed for each instance when it is constructed, so the device and OS fields
     * describe the running device without the caller setting them.
     */
    open class Param : BaseApiParam() {
        var adCode: String? = null
        var batchNo: String? = null
        var rankRuleId: Long? = null
        var rankRuleType: Int? = null
        var scene: Int? = null

        /**
         * Paging starts at page 1, not 0, with 10 items per page unless the caller changes either
         * value.
         */
        var pageNo: Int = 1
        var pageSize: Int = 10
        var areaId = fdc_area_id
        var deviceMake = Build.BRAND
        var deviceModel = Build.MODEL

        var os: String = "android"
        var osVersion: String = Build.VERSION.RELEASE.toString()

        var appPlatform: String = "android"

        var clickedGoodsId: String? = null

        var rankGoodsId: Long? = null

        var rankBrandStoreSn: String? = null

        var goodsListId: String? = null

        var chanTag: String? = null

        var topShowGoodsId: String? = null

        var topShowGoodsIds: String? = null

        var multiGoods: String? = null

        var tagId: Long? = null

        var commissionDiscountRate: Int? = null

        var subsidyDiscountRate: Int? = null

        var giftCouponId: String? = null

        var giftCouponBrandStoreSn: String? = null

        var categoryKeys: String? = null

        var brandId: String? = null

        /**
         * Filter and sort choices go out as single strings, while Entity receives them back as
         * typed FilterField and SortField lists.
         */
        var filterFieldList: String? = null

        var sortFieldList: String? = null

        //机会商品价格区间
        var priceStart: String? = null
        var priceEnd: String? = null
        //机会商品佣金比例
        var minCommission: String? = null

        /**大促*/
        var filterProductTypes: String? = null
        var taskNo: String? = null

        /**天天有惊喜*/
        var tagGoodsType: String? = null

        var glec: String? = null

        /**
         * Entity also has an actualOffset field of the same nullable Int type.
         */
        var actualOffset: Int? = null

        var realtimeIds: String? = null

        var customTabConfig: String? = null
        var mixFlowRealTimeIds: String? = null
        var statParam: String? = null
    }

    /**
     * Every field is nullable, so anything absent from the parsed payload stays null.
     */
    open class Entity : BaseEntity() {
        var list: List<GoodsListQueryEntity.GoodsListItemVo>? = null
        /**
         * As a nullable Boolean, end has three states, and null is distinct from false.
         */
        var end: Boolean? = null
        var positionId: Long? = null
        var filterFieldList: List<FilterField>? = null
        var sortFieldList: List<SortField>? = null
        var displayStyle: String? = null
        var goodsListVerticalTitle: String? = null
        var goodsListTitle: String? = null
        var goodsListImage: String? = null
        var destUrl: String? = null
        var tid: Long? = null
        var rankRuleId: Long? = null
        var rankRuleType: Int? = null
        var batchNo: String? = null
        var adCode: String? = null
        var shareUrl: String? = null
        var shareText: String? = null
        var datasource: String? = null
        var actualOffset: Int? = null

        var p13nExt: String? = null
        /**全球购/专场内的文字跳转*/
        var specialUrl: String? = null
        var customTabConfig: String? = null
        var filterContentList: List<FilterContent>? = null
    }

    open class Result : BaseResult<Entity>()
}
