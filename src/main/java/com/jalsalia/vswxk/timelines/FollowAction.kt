/*
 * Serializable holder of one nullable flag saying whether a user is followed.
 */
package com.jalsalia.vswxk.timelines

import java.io.Serializable

/**
 * 关注、取消关注
 */
class FollowAction : Serializable {
    val isFollowed: Boolean? = null
}
