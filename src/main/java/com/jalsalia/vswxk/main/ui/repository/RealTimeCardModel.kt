/*
 * Holds the data for one card: a style string, optional goods item, goods group item, suggest word
 * and coupon payloads, and untyped extra data. Every field is nullable.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.SearchCardEntity

@Keep
class RealTimeCardModel(
    val cardStyle: String?,
    val goodsItem: GoodsListQueryEntity.GoodsListItemVo?,
    val commonGoodsListItems: MixStreamGoodsGroupItem.GoodsGroupItem?,
    val suggestWord: SearchCardEntity?,
    val wxkCoupon: ListWxkCouponRspModel.ListItemWxkCouponModel?,
    val extData: Any?
)
