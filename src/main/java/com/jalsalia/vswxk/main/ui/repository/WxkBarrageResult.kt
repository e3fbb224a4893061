/*
 * Holds a batch of barrage entries together with lastEventId, and both may be null.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class WxkBarrageResult(
    val lastEventId: Long?,
    val wxkBarrageList: List<WxkBarrageInfo>?
)
