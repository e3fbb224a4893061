/*
 * Holds five nullable Int thresholds, one per page kind. @Keep stops shrinking from renaming or
 * removing the class and its fields.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class RealtimeCardConfig4UserLifeCoupon(
    val searchResultPageThreshold: Int?,
    val mixFlowThreshold: Int?,
    val goodsDetailViewThreshold: Int?,
    val categoryGoodsListThreshold: Int?,
    val brandGoodsListThreshold: Int?
)
