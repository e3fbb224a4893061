/*
 * Pairs a piece of text with a style string, and either may be null.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TempGroupContentSegment(
    val text: String? = null,
    val style: String? = null
) : Serializable
