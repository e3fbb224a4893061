/*
 * One page of TimelinesUserInfo entries, with a nullable isLast flag for paging.
 */
package com.jalsalia.vswxk.timelines

import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import java.io.Serializable

/**
 * 我关注的列表
 */
class FollowingDataResult : Serializable {
    val userList: List<TimelinesUserInfo>? = null
    val isLast: Boolean? = null
}
