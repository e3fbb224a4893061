/*
 * Serializable page of goods items with a flag telling whether more remain; both fields may be
 * null.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

import java.io.Serializable

@Keep
data class TempGroupGoodsListResult(
    val goodsList: List<GoodsListQueryEntity.GoodsListItemVo>? = null,
    val hasMore: Boolean? = null
) : Serializable
