/*
 * Enum naming three coupon presentation styles, with no other members.
 */
package com.jalsalia.vswxk.main.ui.holder

enum class CouponStyle {
    TodayOnline,
    Preview,
    TaskReward
}
