/*
 * Immutable record of one list with its names, image urls, description, destination url, ad code,
 * user id, two timestamps and page id, plus three item collections.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

@Keep
data class AdpQDListDetail(val id: Long,
                           val jxName: String,
                           val jxImageUrl: String,
                           val coverImageUrl: String,
                           val isLast : Boolean,
                           val userId: Int,
                           val listDesc: String,
                           val destUrl: String,
                           val adCode: String,
                           val createTime: Long,
                           val updateTime: Long,
                           val goodsListPageId: String,
                           val listItemList: List<GoodsListQueryEntity.GoodsListItemVo>?,
                           val offlineListItemList : List<GoodsListQueryEntity.GoodsListItemVo>?,
                           val allItemList : List<SimpleGoodsItem>?)
