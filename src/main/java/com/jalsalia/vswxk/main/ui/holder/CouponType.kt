/*
 * Enum naming four coupon states, including expired, empty and expiring soon.
 */
package com.jalsalia.vswxk.main.ui.holder

enum class CouponType {
    Normal,
    Expired,
    Empty,
    ExpiresSoon
}
