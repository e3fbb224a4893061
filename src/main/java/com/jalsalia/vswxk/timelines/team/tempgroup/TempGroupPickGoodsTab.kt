/*
 * Lists the two goods-picking tabs, each with a display title and an analytics type.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

internal enum class TempGroupPickGoodsTab(
    val title: String,
    val analyticsType: String,
) {
    BROWSE("浏览记录", "browse"),
    PROMOTE("推广历史", "promote"),
    ;

    companion object {
        /**
         * Negative or out-of-range indexes fall back to BROWSE instead of throwing.
         */
        fun fromTabIndex(index: Int): TempGroupPickGoodsTab {
            return entries.getOrElse(index) { BROWSE }
        }
    }
}
