/*
 * Mutable follower record with nullable strings, a nullable OrderInfo list, and isExpand starting
 * false.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
class FollowerDetail {

    var followerAvatar: String? = null

    var followerNickname: String? = null

    var followTime: String? = null

    var orderList: List<OrderInfo>? = null

    /**
     * 是否展开，默认未展开
     */
    var isExpand: Boolean = false
}
