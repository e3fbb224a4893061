package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 浏览任务：任务id、需浏览的秒数和任务条的文案
 */
@Keep
class BrowseTaskResult : Serializable {
    var taskId: Long = 0L
    var browseSecond: Int = 15
    var rewardTips: String? = null
    var placeholders: List<String>? = null
    var buttonDesc: String? = null
}
