/*
 * Holds one user's timeline details as nullable properties, where null means unset. Most of them
 * have private setters, so outside code can only change nickname, avatarUrl, isFollowed,
 * allowProfileView, isTeamCaptain and isSelected.
 */
package com.jalsalia.vswxk.main.model.entity

import java.io.Serializable

class TimelinesUserInfo : Serializable {

    var userId: String? = null
        private set
    var userType: Int? = null
        private set
    var nickname: String? = null
    var avatarUrl: String? = null
    var curGrade: Int? = null
        private set
    var gradeName: String? = null
        private set
    var isBigV: Boolean? = null
        private set
    var publisherCode: String? = null
        private set
    var type: Int? = null
        private set
    var showFollowButton: Boolean? = null
        private set

    var isFollowed: Boolean? = null
    var ucode: String? = null
        private set

    var allowProfileView: String? = null
    // 标识是否是组队长
    var isTeamCaptain: Boolean? = null

    var isSelected: Boolean? = null


    companion object {
        /**
         * Codes for userType: 1 is a personal user and 2 is an organization.
         */
        const val USER_TYPE_PERSONAL = 1
        const val USER_TYPE_ORGANIZATION = 2
    }

}
