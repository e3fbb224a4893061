/*
 * Immutable status record for one goods item; enable is its only non-nullable field, so every
 * other value needs a null check.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class CouponGoodsStatusInfo(
        val goodsId : String?,
        val enable : Int,
        val goodsName : String?,
        val smallImage : String?,
        val bigImage : String?,
        val detailUrlApp  : String?,
        val destUrlWx  : String?,
        val adCode : String?
)
