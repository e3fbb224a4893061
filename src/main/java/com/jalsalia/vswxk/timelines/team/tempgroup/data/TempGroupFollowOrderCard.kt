/*
 * Serializable card naming a required target ID, with an optional ad code and app detail URL.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TempGroupFollowOrderCard(
    val targetId: String,
    val adCode: String? = null,
    val detailUrlApp: String? = null
) : Serializable
