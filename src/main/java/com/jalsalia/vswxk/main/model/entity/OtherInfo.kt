/*
 * Carries nullable permission flags and team-task details, and can go through Java serialization
 * because it implements Serializable.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every field after allowShare defaults to null, so callers may omit them.
 */
@Keep
data class OtherInfo(
    val allowEditHotPushContent: Boolean?,
    val allowAccessProfile: Boolean?,
    val allowSearch: Boolean?,
    val allowShare: Boolean?,
    val allowTask: Boolean? = null,
    val allowInfluenceRank: Boolean? = null,
    val hasActiveTeamTask: Boolean? = null,
    val teamTaskTagImageUrl: String? = null,
    val showTempGroup: Boolean? = null
) : Serializable
