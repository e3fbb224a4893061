/*
 * Holds a user's profile, grade, rank and identity tags, plus follow state and whether to show a
 * follow button.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

/**
 * Every field is nullable; only isFollowed is var, so follow state can change in place without
 * copy().
 */
@Keep
data class BaseInfo(
    val userId: String?,
    val ucode: String?,
    val nickName: String?,
    val avatarUrl: String?,
    val backgroundImageUrl: String?,
    val userType: Int?,
    val curGrade: Int?,
    val curGradeDesc: String?,
    val curDan: Int?,
    val curDanName: String?,
    val isBigV: Boolean?,
    val identityTags: List<IdentityTag>?,
    var isFollowed: Boolean?,//关注状态
    val showFollowButton: Boolean?//是否展示关注按钮
) {
}
