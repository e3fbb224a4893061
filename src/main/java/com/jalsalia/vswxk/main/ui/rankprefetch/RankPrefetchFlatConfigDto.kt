/*
 * Flat Gson model of the rank prefetch config, whose nullable fields leave absent keys null for
 * the provider's defaults.
 */
package com.jalsalia.vswxk.main.ui.rankprefetch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep preserves the class for reflective Gson parsing under code shrinking.
 */
@Keep
data class RankPrefetchFlatConfigDto(
    @SerializedName("enable") val enable: Int? = null,
    @SerializedName("flag") val flag: String? = null,
    @SerializedName("cacheMaxCount") val cacheMaxCount: Int? = null,
    @SerializedName("validityPeriod") val validityPeriod: Long? = null,
    @SerializedName("prefetchDepth") val prefetchDepth: Int? = null,
    @SerializedName("detailPrefetchEnabled") val detailPrefetchEnabled: Int? = null,
    @SerializedName("p2Enabled") val p2Enabled: Int? = null,
)
