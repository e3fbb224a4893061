/*
 * Carries fields for one sent message; all five are nullable with null defaults, and publicSeq is
 * held as a String.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TempGroupSendMessageItem(
    val messageId: String? = null,
    val publicSeq: String? = null,
    val auditStatus: Int? = null,
    val visibility: Int? = null,
    val batchNo: String? = null,
) : Serializable
