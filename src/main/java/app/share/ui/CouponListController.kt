package app.share.ui

/**
 * 优惠券列表控制（刷新/滚动）
 */
interface CouponListController {
    /** 刷新所有优惠券列表 */
    fun refreshAllCouponList()
    /** 滚动当前 Fragment 列表到顶部 */
    fun scrollCurFragmentTop()
}
