package com.jalsalia.vswxk.main.ui.manager

/**
 * Product-list situations; each constant's comment names its scenario.
 */
enum class CardEvent {
    //停留列表
    LIST_STAY,
    //停留列表，并浏览过详情
    LIST_RETURN_FROM_DETAIL,
    //停留列表并分享
    LIST_SHARE_COMPLETE,
    //停留列表，取消分享
    LIST_SHARE_CANCEL,
    //分享完成弹窗
    SHARE_COMPLETE_POPUP,
    //重复进入详情页
    REPEAT_ENTER_GOOD_DETAIL,
    //停留列表并领券
    LIST_STAY_BY_COUPON
}
