/*
 * Holds one event record: an id, a content string, a creation timestamp and a retry count.
 */
package com.jalsalia.vswxk.smartmate.report

data class EventData(
    val id: Long,
    val content: String,
    val createdAt: Long,
    val retryCount: Int
)
