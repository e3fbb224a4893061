/*
 * Holds one marketing activity's fields in a mutable, serializable data class; every property has
 * a default, so a no-argument constructor exists and absent fields stay null or zero.
 */
package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

/**
 * Generated equality and hash code cover every property, including goodsInfos, so changing any var
 * changes the hash.
 */
data class MarketingActivityItem(
    var actId: Long = 0,
    var actType: String? = null,
    var actName: String? = null,
    var actStatus: Int = 0,
    var actStatusDesc: String? = null,
    var actTypeDesc: String? = null,
    var actIconColor: String? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var brandDesc: String? = null,
    var actLink: String? = null,
    var goodsDestUrl: String? = null,
    var actShareAdCode: String? = null,
    var goodsShareAdCode: String? = null,
    var orderNum: Int = 0,
    var actSortKey: String? = null,
    var visible: Int? = null,
    var wxkActId: Long? = null,
    var bannerImg: String? = null,
    var actShareText: String? = null,
    var jxCode: String? = null,
    var overlayName: Int? = null,
    var goodsInfos: List<ActivityGoodsInfo>? = null,
) : Serializable
