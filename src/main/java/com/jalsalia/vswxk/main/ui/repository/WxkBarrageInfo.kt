/*
 * Describes one barrage entry keyed by eventId, with every field nullable.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class WxkBarrageInfo(
    val eventId: Long?,
    val eventType: String?,
    val nickname: String?,
    val avatarUrl: String?,
    val content: String?,
    val highlightsText: String?
)
