/*
 * Screen states for the ranking list: Idle before any load, Loading, Success holding items, Error
 * with an optional message, and Empty when a load returns nothing.
 */
package com.jalsalia.vswxk.timelines.influence

import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel

sealed class InfluenceRankUiState {
    object Idle : InfluenceRankUiState()

    object Loading : InfluenceRankUiState()

    data class Success(val list: List<InfluenceRankItemModel>) : InfluenceRankUiState()

    data class Error(val message: String?) : InfluenceRankUiState()

    object Empty : InfluenceRankUiState()
}
