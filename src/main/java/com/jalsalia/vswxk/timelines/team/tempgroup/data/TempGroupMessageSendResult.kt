/*
 * Reports a send's outcome: the per-message items, accepted and rejected counts, and the latest
 * sequence value, all nullable.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TempGroupMessageSendResult(
    val messages: List<TempGroupSendMessageItem>? = null,
    val acceptedCount: Int? = null,
    val rejectedCount: Int? = null,
    val latestSeq: Long? = null
) : Serializable
