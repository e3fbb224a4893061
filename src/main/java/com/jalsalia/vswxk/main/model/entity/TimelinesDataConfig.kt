/*
 * Groups the optional sections of a timeline configuration into one Serializable data class, and
 * each section defaults to null when absent.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TimelinesDataConfig(
    val userInfo: TimelinesUserInfo? = null,
    val activityInfoList: List<Activity>? = null,
    val lotteryReminder: LotteryReminder? = null,
    val categoryTree: List<CategoryTree>? = null,
    val otherInfo: OtherInfo? = null,
) : Serializable
