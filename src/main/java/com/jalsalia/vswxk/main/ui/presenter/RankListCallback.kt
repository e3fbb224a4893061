/*
 * Delivers a loaded rank goods list with its rule ID, type and title.
 */
package com.jalsalia.vswxk.main.ui.presenter

/**
 * 排行榜加载完成回调接口
 */
interface RankListCallback {
    fun onRankListLoaded(
        rankGoodsList: List<*>?,
        rankRuleId: Long?,
        rankRuleType: Int?,
        goodsListTitle: String?
    )
}
