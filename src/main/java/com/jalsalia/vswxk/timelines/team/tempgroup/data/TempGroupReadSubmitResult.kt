/*
 * Holds three nullable read-position counters; each defaults to null, so any may be absent.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TempGroupReadSubmitResult(
    val lastReadSeq: Long? = null,
    val unreadCount: Long? = null,
    val latestSeq: Long? = null,
) : Serializable
