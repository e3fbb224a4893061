/*
 * Groups reward description strings with an optional list of progress values; every field,
 * including the list, defaults to null.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TempGroupTaskProgress(
    val rewardDescribe: String? = null,
    val awardSubject: String? = null,
    val rewardType: String? = null,
    val settleDesc: String? = null,
    val values: List<TempGroupTaskProgressValue>? = null,
) : Serializable
