package com.jalsalia.vswxk.main.ui.viewmodel

import com.jalsalia.vswxk.productitem.model.WrapItemData

/**
 * 分享成功页一次请求的结果：新数据与分页状态；errorCode 非 0 表示请求失败。
 */
class GoodsShareUiState {
    var newData: List<WrapItemData> = emptyList()
    var notifyToRefresh: Boolean = false
    var isLoadMore: Boolean = false
    var isComplete: Boolean = false
    var errorCode: Int = 0
}
