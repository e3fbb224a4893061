/*
 * Kept data holder pairing actCode with remainingTimes; either may be null.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class LotteryData(
    val actCode: String?,
    val remainingTimes: Int?,
)
