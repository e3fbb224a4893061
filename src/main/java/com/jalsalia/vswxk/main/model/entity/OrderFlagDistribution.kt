/*
 * Holds one order flag's code, display name and rate, each nullable.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class OrderFlagDistribution(
    val flagCode: String?,
    val flagName: String?,
    val rate:Double?
)
