/*
 * Holds a price-check response: whether the option can be shown and used, the available amount, a
 * link, dialog text with labels to highlight, and optional gift and expiry texts.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class CheckPriceResult(
    val canShow: Boolean,
    val canUse: Boolean,
    val remark: String,
    val availableAmount: String,
    val url: String,
    val desc: String?, // 弹窗描述
    val placeholders: List<String>?, // 高亮区域label集合
    val officialRechargeRemind: Boolean, //是否是官方充值
    val recommendGiftAmount: String?, //推荐赠送的金额
    val giftImproveDesc: String?, //这部分内容为进一步提升按钮中文案描述
    val giftImproveDescPlaceholders: List<String>?, //进一步提升按钮高亮区域
    val expiresSoonDesc: String? = null,
)
