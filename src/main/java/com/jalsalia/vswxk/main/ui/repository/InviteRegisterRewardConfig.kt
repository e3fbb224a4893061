/*
 * Kept-from-shrinking holder for a reward description and its rule text; both may be null.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class InviteRegisterRewardConfig(
    val rewardDesc: String?,//奖励描述
    val rewardRuleDesc: String?,//规则描述
)
