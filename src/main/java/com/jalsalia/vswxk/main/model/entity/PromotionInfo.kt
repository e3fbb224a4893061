/*
 * Holds the income, order amount and order count ranges as nullable strings.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class PromotionInfo(
    val incomeRange: String?,
    val orderAmountRange: String?,
    val orderCountRange: String?
)
