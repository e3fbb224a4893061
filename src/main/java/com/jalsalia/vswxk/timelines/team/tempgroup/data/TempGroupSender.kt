/*
 * Bundles sender identity and role fields; all seven are nullable with null defaults, and
 * Serializable lets instances be put into a Bundle.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TempGroupSender(
    val senderUserId: Int? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val ucode: String? = null,
    val userType: Int? = null,
    val senderType: Int? = null,
    val senderRole: Int? = null,
) : Serializable
