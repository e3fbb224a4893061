/*
 * Holds the ranked influence list, which may be null when absent.
 */
package com.jalsalia.vswxk.timelines.influence.model

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class InfluenceRankDataResult(
    val rankList: List<InfluenceRankItemModel>? = null
) : Serializable
