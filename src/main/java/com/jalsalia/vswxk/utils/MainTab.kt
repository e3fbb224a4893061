/*
 * Lists eight tab identifiers; their ordinals follow declaration order.
 */
package com.jalsalia.vswxk.utils

/**
 * 标识几个tab的枚举
 */
enum class MainTab {
    HOME,
    MATERIAL,
    DISCOVERY,
    INCOME,
    USER,
    TAB_TIMELINES,
    CALENDAR,
    UN_KNOW,
}
