/*
 * Serializable comment whose sub-comments are the same type, so replies nest; outside this class
 * only isLiked, likeCount and isMySelf can be assigned.
 */
package com.jalsalia.vswxk.main.model.entity

import java.io.Serializable

class TimelinesCommentModel : Serializable {
    var commentId: String? = null
        private set
    var commentText: String? = null
        private set
    var createTime: String? = null
        private set
    var isLiked: Boolean? = null
    var likeCount: Int? = null
    var replyToUserInfo: TimelinesUserInfo? = null
        private set
    var subCommentCount: Int? = null
        private set
    var subComments: List<TimelinesCommentModel>? = null
        private set
    var userInfo: TimelinesUserInfo? = null
        private set
    /**
     * The only property that is not nullable; it starts as false.
     */
    var isMySelf: Boolean = false
}
