/*
 * Holds optional distribution lists by order flag and by category, and either may be null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class UserProfilePromoteInfo(
    val orderFlagDistribution: List<OrderFlagDistribution>?,
    val categoryDistribution: List<CategoryDistribution>?,
)
