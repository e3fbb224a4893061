/*
 * Groups nullable counters, an unread-message avatar URL and a follower-visibility flag, none with
 * defaults.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class MetricsInfo(
    val likeCount: Long?,
    val followerCount: Long?,
    val visitorCount: Long?,
    val postCount: Int?,
    val unreadMsgCount: Int?,
    val unreadMsgAvatarUrl: String?,
    val showFollower: Boolean?
)
