/*
 * Carries one banner result whose activityType string tells callers whether the brand banner or
 * the rank banner applies.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TempGroupBannerResult(
    val activityType: String? = null,
    val brandTeamBanner: BrandTeamBanner? = null,
    val rankTeamBanner: RankTeamBanner? = null,
) : Serializable {
    fun isBrand(): Boolean {
        return activityType == "BRAND_TEAM"
    }

    /**
     * Both checks return false when activityType is null or any other string.
     */
    fun isRank(): Boolean {
        return activityType == "RANK_TEAM"
    }
}
