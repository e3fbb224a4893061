/*
 * Pairs a price with a nullable list of areas and a mutable expand flag.
 */
package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

@Keep
data class SubsidyPriceData(
    val price: String,
    val subsidyArea: List<String>?,
    var expand: Boolean = false
)
