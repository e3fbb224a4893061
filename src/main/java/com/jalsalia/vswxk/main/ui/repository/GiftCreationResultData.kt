/*
 * Wraps the optional coupon returned when a gift is created.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class GiftCreationResultData (
    val giftCouponInfo:GiftCouponCreationInfo?
)
