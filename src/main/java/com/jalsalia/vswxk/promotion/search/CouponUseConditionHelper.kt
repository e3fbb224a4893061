package com.jalsalia.vswxk.promotion.search

import android.text.TextUtils
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel

object CouponUseConditionHelper {
    /** Uses the coupon's own condition, falling back to the first detail's condition. */
    @JvmStatic
    fun getUseCondition(model: ListWxkCouponRspModel.ListItemWxkCouponModel?): String {
        if (model == null) {
            return ""
        }
        // An empty condition counts as missing, so "" on the coupon also falls through to the
        // details.
        if (!TextUtils.isEmpty(model.useCondition)) {
            return model.useCondition
        }
        val details = model.details
        // Only the first detail is consulted. A missing or empty details list, or a null condition
        // on it, yields "".
        return details?.firstOrNull()?.useCondition ?: ""
    }
}
