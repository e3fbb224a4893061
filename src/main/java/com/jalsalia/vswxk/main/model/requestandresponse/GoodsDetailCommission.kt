package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class GoodsDetailCommission {
    class Result : BaseResult<Entity>()
    class RequestParam : BaseApiParam() {
//        商品id
        var goodsId: String? = null
    }

    /**
     * The summary and the per-day list are separate nullable fields; either may be null on its
     * own.
     */
    class Entity : BaseEntity() {
//        商品分享销量详情 动态, 用于展示最近销量与价格
        var goodsCommissionDailyInfo: GoodsCommissionDailyInfo? = null
//        商品分享所有记录 动态
        var goodsCommissionDailyList: List<GoodsCommissionDaily>? = null
    }

    /**
     * All commission figures are strings; parse them to numbers before comparing or sorting.
     */
    class GoodsCommissionDailyInfo : Serializable {
//        商品id
        var goodsId: String? = null
//        历史最高 动态
        var highestCommission: String? = null
//        上个月出现最多 动态
        var mostCommonCommission: String? = null
//        今日出现 动态
        var todayVsHistoryMax: String? = null
    }

    /**
     * The type and all flags are strings such as "0" and "1", not Int or Boolean, so compare them
     * with string literals.
     */
    class GoodsCommissionDaily : Serializable {
//        日期
        var statDate: String? = null
//        佣金 动态
        var estimatedCommission: String? = null
//        备注 固定文案与动态日期
        var remark: String? = null
//        佣金类型 1普通佣金 2 高返佣金
        var type: String? = null
//        是否开启新功能 0 关闭 1开启
        var isRemindEnabled: String? = null
//        是否建议分享 0 不建议 1建议
        var isShareEnabled: String? = null
//        是否预定闪购 0 否 1是
        var isSubscribe: String? = null
    }
}
