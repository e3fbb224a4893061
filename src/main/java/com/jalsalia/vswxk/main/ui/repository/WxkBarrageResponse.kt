/*
 * Wraps the barrage payload, holding a WxkBarrageResult that may be null.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class WxkBarrageResponse(
    val wxkBarrageResult: WxkBarrageResult?
)
