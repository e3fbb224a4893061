package com.jalsalia.vswxk.smartmate.business

import androidx.annotation.Keep

/**
 * 搜索赠品 - 推客账号信息
 */
@Keep
data class SearchGiftPromoterInfo(
    val lifeCycle: String? = null,
    val dependentLevel: String? = null,
    val lastOrderTime: String? = null,
    val shareRateTag: String? = null
)
