package com.jalsalia.vswxk.table.ui

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

/**
 * One page of the income goods pager: the goods shown side by side on it.
 */
class IncomeProductGroup(val goodsList: ArrayList<GoodsListQueryEntity.GoodsListItemVo>) {

    /** The same list, under the name the pager builder fills it by. */
    val productList: ArrayList<GoodsListQueryEntity.GoodsListItemVo>
        get() = goodsList
}
