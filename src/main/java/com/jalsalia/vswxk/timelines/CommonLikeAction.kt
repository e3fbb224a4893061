/*
 * Serializable holder for a like count and a liked flag, both nullable.
 */
package com.jalsalia.vswxk.timelines

import java.io.Serializable

/**
 * 点赞、取消点赞
 */
class CommonLikeAction : Serializable {
    val likeCount: Int? = null

    val liked: Boolean? = null
}
