package app.share.ui

import android.content.Context
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel

/**
 * 优惠券操作回调（解锁/预约/分享/校验商品）
 */
interface CouponActionListener {

    /** 解锁优惠券 */
    fun onUnLockClick(context: Context, adCode: String?, activityId: String?, destType: String?, jumpUrl: String?)
    /** 预约优惠券 */
    fun onSubscribeBtnClick(toSubscribe: Int, data: ListWxkCouponRspModel.ListItemWxkCouponModel, position: Int)

    /** 分享按钮点击 */
    fun onShareBtnClick(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel)
    /** 校验商品是否有效 */
    fun onCheckValidProduct(context: Context, data: ListWxkCouponRspModel.ListItemWxkCouponModel)
}
