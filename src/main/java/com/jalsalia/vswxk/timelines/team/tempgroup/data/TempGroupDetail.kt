/*
 * Carries a temporary group's state and the user's read position, all nullable and null by
 * default, deriving captain and read-only flags.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TempGroupDetail(
    val groupNo: String? = null,
    val groupName: String? = null,
    val taskNo: String? = null,
    val teamNo: String? = null,
    val captainUserId: Int? = null,
    val status: Int? = null,
    val readOnly: Boolean? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val purgeTime: String? = null,
    val latestSeq: Long? = null,
    val myRole: Int? = null,
    val memberCount: Int? = null,
    val limitSize: Int? = null,
    val joinSeq: Long? = null,
    val lastReadSeq: Long? = null,
    val readBaseline: Long? = null,
    val unreadCount: Long? = null
) : Serializable {
    /**
     * True only when myRole equals 1, so a null role gives false.
     */
    val isCaptain: Boolean get() = myRole == 1
    /**
     * True if readOnly is true or status is 2 or 3; null values count as false.
     */
    val isReadOnlyMode: Boolean get() = readOnly == true || status == 2 || status == 3
}
