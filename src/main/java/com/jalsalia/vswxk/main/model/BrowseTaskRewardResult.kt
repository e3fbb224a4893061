package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 浏览任务完成后领到的奖励：奖励类型、文案和按钮跳转
 */
@Keep
class BrowseTaskRewardResult : Serializable {
    var rewardType: Int? = null
    var rewardTips: String? = null
    var placeholders: List<String>? = null
    var buttonDesc: String? = null
    var destUrl: String? = null
}
