package com.jalsalia.vswxk.productitem

/**
 * Passed to onClickQDAction to say which button on a 投放清单 item was tapped.
 */
enum class QDActionType {
    DELETE,   // 删除
    TOP,    // 置顶
    MOVE // 移动
}
