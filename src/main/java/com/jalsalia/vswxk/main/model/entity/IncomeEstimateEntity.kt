/*
 * Holds one income estimate for a time span, given as the integer timeSpan and its text form.
 * Amounts and counts are kept as nullable strings, so no sums are computed here. Every property
 * defaults to zero, false or null, so an instance can be built with no arguments and filled in
 * field by field.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import com.jalsalia.vswxk.base.entity.BaseEntity

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so the property
 * names stay as declared.
 */
@Keep
data class IncomeEstimateEntity(
    var timeSpan: Int = 0,

    var timeSpanStr: String? = null,
    /**
     * 广告分佣 + 邀请新用户佣金
     */
    var totalIncome: String? = null,
    /**
     * 广告分佣
     */
    var spreadIncome: String? = null,
    /**
     * 广告单数
     */
    var orderCount: String? = null,
    /**
     * 购物消耗金额
     */
    var orderCost: String? = null,
    /**
     * 邀请新用户单数
     */
    var inviteCount: String? = null,
    /**
     * 邀请新用户收入
     */
    var inviteIncome: String? = null,
    /**
     * 下级奖励
     */
    var teamReward: String? = null,
    /**
     * 广告单明细地址
     */
    var orderListH5Url: String? = null,
    /**
     * 补贴
     */
    var allowance: String? = null,
    /**
     * 分享次数
     */
    var shareCount: String? = null,
    /**
     * 领券数量
     */
    var bringUserCount: String? = null,

    var orderUserCount: String? = null,

    /**
     * 数据面板地址
     */
    var dashboardH5Url: String? = null,

    var shareCountDesc: String? = null,

    var bringUserCountDesc: String? = null,

    var orderUserCountDesc: String? = null,

    var estimateDataDescForTalent: String? = null,

    var shareCountUpdate: Boolean = false,

    /**
     * 头像列表
     */
    var bringUserAvatarList: MutableList<String>? = null
) : BaseEntity()
