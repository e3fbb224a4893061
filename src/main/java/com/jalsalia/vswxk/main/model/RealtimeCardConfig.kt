/*
 * Holds nullable sceneCode and eventType strings plus nullable listInsertWaitTime and
 * listInsertSpacing integers.
 */
package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

@Keep
data class RealtimeCardConfig(
    val sceneCode: String?,
    val eventType: String?,
    val listInsertWaitTime: Int?,
    val listInsertSpacing: Int?
)
