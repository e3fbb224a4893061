/*
 * Page of LotteryData; total and listSize are stored values, not computed from list.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class LotteryInfoResult(
    val total: Int?,
    val listSize: Int?,
    val list: MutableList<LotteryData>?,
)
