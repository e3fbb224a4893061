/*
 * Carries one pulled page of messages with the next-after and next-before sequence values, a
 * more-results flag and the server's latest sequence.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TempGroupMessagePullResult(
    val mode: String? = null,
    val messages: List<TempGroupMessage>? = null,
    val nextAfterSeq: Long? = null,
    val nextBeforeSeq: Long? = null,
    val hasMore: Boolean? = null,
    val serverLatestSeq: Long? = null
) : Serializable
