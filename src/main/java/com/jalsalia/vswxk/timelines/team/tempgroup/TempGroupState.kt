package com.jalsalia.vswxk.timelines.team.tempgroup

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

/**
 * The list of one pick-goods tab: the goods loaded so far, the next page to ask for, whether more
 * pages exist, and whether the tab has loaded once.
 */
class TempGroupState {
    val items = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
    var pageIndex = 1
    var hasMore = true
    var refreshing = false
}
