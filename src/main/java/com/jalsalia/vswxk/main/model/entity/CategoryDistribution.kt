/*
 * Per-category order count, rate and top goods, whose items reuse
 * GoodsListQueryEntity.GoodsListItemVo; every field is nullable.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class CategoryDistribution(
    val categoryId: String?,
    val categoryName: String?,
    val orderCount: Int?,//订单数量
    val rate: Double?,
    val topGoods: List<GoodsListQueryEntity.GoodsListItemVo>?
)
