/*
 * Immutable holder of nullable challenge-flow fields; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class ChallengeFlowResult(
    val challengeId: String?,
    val sign: String?,
    val callBackUrl: String?,
    val loginStatus: Int?,
    val loginMsg: String?
)
