package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

/**
 * 我的信息
 */
@Keep
data class UserProfileInfo(
    val base: BaseInfo?,
    val metrics: MetricsInfo?,
    val promotion: PromotionInfo?,
)
