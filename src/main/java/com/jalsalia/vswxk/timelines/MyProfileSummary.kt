/*
 * Serializable profile summary holding an avatar URL and the unread, published, follower and total
 * like counts, all nullable.
 */
package com.jalsalia.vswxk.timelines

import java.io.Serializable

/**
 * 我的动态的用户信息
 */
class MyProfileSummary : Serializable {

    val avatarUrl: String? = null
    val unreadMsgCount: Int? = null
    val publishedCount: Int? = null
    val followerCount: Int? = null
    val totalLikeCount: Int? = null
}
