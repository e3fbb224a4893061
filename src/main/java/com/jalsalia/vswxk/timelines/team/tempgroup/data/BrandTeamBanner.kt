/*
 * Holds the banner fields for a brand team activity. Every field is nullable and defaults to null,
 * so any value left unset stays null.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BrandTeamBanner(
    val activityStatus: Int? = null,
    val bannerText: String? = null,
    val taskProgress: TempGroupTaskProgress? = null,
    val detailUrl: String? = null,
    val teamScore: String? = null,
    val followPrize: String? = null,
    val isCaptain: Boolean? = null,
) : Serializable
