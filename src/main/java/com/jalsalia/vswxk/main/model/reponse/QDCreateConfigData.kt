/*
 * Config entry with all fields non-null; textConfig is a val, but its MutableList contents can
 * still change.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class QDCreateConfigData(
    val imageCode: String,
    /**
     * 商品列表页面id
     */
    val goodsListPageId: String,
    /**
     * 商品列表最大数量
     */
    val maxListSize: Int,
    val imageUrl: String,
    val textConfig: MutableList<TextConfig>
)
