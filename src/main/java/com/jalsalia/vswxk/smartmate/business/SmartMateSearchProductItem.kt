/*
 * Product entry built by mapProducts; @Keep keeps its snake_case field names from being shrunk.
 */
package com.jalsalia.vswxk.smartmate.business

import androidx.annotation.Keep

@Keep
data class SmartMateSearchProductItem(
    val gid: String,
    val cat3_id: String,
    val brand_sn: String,
    val price_yuan: Double
)
