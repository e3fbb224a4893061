/*
 * Serializable user profile with counters, and every field is nullable.
 */
package com.jalsalia.vswxk.main.model.entity

import java.io.Serializable

/**
 * isFollowed is the only mutable field, so follow state can be changed in place.
 */
data class FollowerInfo(
    val userId: String?,
    val ucode: String?,
    val nickName: String?,
    val avatarUrl: String?,
    val userType: Int?,
    val curGrade: Int?,
    val curGradeDesc: String?,
    val curDan: Int?,
    val curDanName: String?,
    val likeCount: Int?, // 点赞数
    val followerCount: Int?, // 粉丝数
    val postCount: Int?, // 种草数
    var isFollowed : Boolean?
):Serializable
