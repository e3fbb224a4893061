/*
 * Immutable list record holding its metadata plus two item lists, itemList of GoodsListItemVo and
 * allItemList of SimpleGoodsItem.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

/**
 * All fields are non-null, and equals compares both lists element by element.
 */
@Keep
data class QDVipListData(
    val name: String,
    val isLast: Boolean,
    val totalNum: Int,
    val type: Int, val title: String,
    val subtitle: String,
    val goodsListPageId: String,
    val coverImageUrl: String, //封面url
    val adCode: String,
    val destUrl: String,
    val itemList: List<GoodsListQueryEntity.GoodsListItemVo>,
    val allItemList: MutableList<SimpleGoodsItem>,
    val recommendSubtitle: String
)
