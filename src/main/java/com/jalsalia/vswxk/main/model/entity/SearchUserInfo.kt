/*
 * Holds one user's profile, grade, dan, follow state and like, follower and post counts; every
 * field is nullable, and only isFollowed is var, so it alone can change.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class SearchUserInfo(
    val userId: String?,
    val ucode: String?,
    val nickName: String?,
    val avatarUrl: String?,
    val userType: Int?,
    val curGrade: Int?,
    val curGradeDesc: String?,
    val curDan: Int?,
    val curDanName: String?,
    val isBigV: Boolean?,
    var isFollowed: Boolean?,
    val showFollowButton: Boolean?,
    val likeCount: Int?,
    val followerCount: Int?,
    val postCount: Int?,
    ) {
}
