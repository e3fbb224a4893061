package com.ralvevo.acsdk

/**
 * Outcome of one VM segment: its template id, exec and enc times in ms (-1 unknown), where the
 * times come from (guest, wall, cbc), its reason ("ok" or the failure status) and, after a retry,
 * the statuses of the two attempts.
 */
class SegmentReason(
    val id: String,
    val execMs: Long,
    val encMs: Long,
    val source: String,
    val reason: String = "ok",
    val t1: String? = null,
    val t2: String? = null
)
