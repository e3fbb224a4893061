/*
 * Pairs an optional coupon item with an optional official gift profit object, and @Keep keeps both
 * fields through code shrinking.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj

@Keep
data class UserLifeProfit(val wxkCouponModel: ListWxkCouponRspModel.ListItemWxkCouponModel?,
                          val officialGiftProfitObj: OfficialGiftProfitObj?)
