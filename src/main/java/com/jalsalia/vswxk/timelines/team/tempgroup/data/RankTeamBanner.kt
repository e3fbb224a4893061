/*
 * Holds the banner fields for a rank team activity, including team-size state and prizes. Every
 * field is nullable with a null default.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RankTeamBanner(
    val activityStatus: Int? = null,
    val bannerText: String? = null,
    val myTeamRank: String? = null,
    val detailUrl: String? = null,
    val myPrize: String? = null,
    val teamPrize: String? = null,
    val followPrize: String? = null,
    val isCaptain: Boolean? = null,
    val isTeamNumReached: Boolean? = null,
    val teamNumReachedTips: String? = null,
    val teamNumReachedPlaceHolder: List<String>? = null,
) : Serializable
