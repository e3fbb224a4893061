/*
 * Describes one influence ranking entry: rank, user identity, profile display data, follow state
 * and counts. Every field is nullable and defaults to null.
 */
package com.jalsalia.vswxk.timelines.influence.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * isFollowed is the only var, so an entry's follow state can change after it is built.
 */
@Keep
data class InfluenceRankItemModel(
    val rank: Int? = null,
    val userId: Long? = null,
    val ucode: String? = null,
    val type: Int? = null,
    val avatarUrl: String? = null,
    val nickname: String? = null,
    var isFollowed: Boolean? = null,
    val influenceScore: Long? = null,         //影响力
    val likeCount: Long? = null,              //获赞
    val postCount: Long? = null,              //发布
    val commentCount: Long? = null,           //互动
    val commissionRangeText: String? = null   //佣金区间
) : Serializable
