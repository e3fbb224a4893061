/*
 * Serializable page of searched users plus an end flag, both externally read-only.
 */
package com.jalsalia.vswxk.timelines

import com.jalsalia.vswxk.main.model.entity.SearchUserInfo

import java.io.Serializable

class SearchUserDataResult : Serializable {
    var userInfoList: List<SearchUserInfo>? = null
        private set
    var isEnd: Boolean? = null
        private set
}
