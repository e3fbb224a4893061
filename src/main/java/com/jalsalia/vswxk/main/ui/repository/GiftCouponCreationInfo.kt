/*
 * Nullable id, gift code and status of one created gift coupon.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class GiftCouponCreationInfo  (
    val id:String? = null,
    val giftCode:String? = null,
    val status:Int? = null,
)
