/*
 * One page of follower entries, with a nullable isLast flag for paging.
 */
package com.jalsalia.vswxk.timelines

import com.jalsalia.vswxk.main.model.entity.FollowerInfo
import java.io.Serializable

/**
 * 关注自己的列表
 */
class FollowerListDataResult : Serializable {
    val followerList: List<FollowerInfo>? = null
    val isLast: Boolean? = null
}
