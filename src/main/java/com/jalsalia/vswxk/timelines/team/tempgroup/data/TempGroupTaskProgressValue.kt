/*
 * Holds one reward tier of a task's progress as nullable strings and flags, and turns them into
 * display text, falling back to "--" when nothing usable is set.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TempGroupTaskProgressValue(
    val rewardValue: String? = null,
    val rewardDesc: String? = null,
    val targetStartValue: String? = null,
    val targetValue: String? = null,
    val targetEndValue: String? = null,
    val isHit: Boolean? = null,
    val hitFlag: Int? = null,
    val targetKey: String? = null,
    val originRewardValue: String? = null,
    val rewardPrefix: String? = null,
    val rewardUnit: String? = null
) : Serializable {

    fun displayReward(): String {
        val prefix = rewardPrefix?.trim().orEmpty()
        // A blank or missing rewardValue falls back to rewardDesc, so rewardValue "  " with
        // rewardDesc "5" gives "5".
        val value = rewardValue?.trim().orEmpty().ifEmpty { rewardDesc?.trim().orEmpty() }
        return when {
            value.isEmpty() && prefix.isEmpty() -> "--"
            prefix.isEmpty() -> value
            value.isEmpty() -> prefix
            // This keeps the prefix from doubling: prefix "+" with value "+10" stays "+10", while
            // value "10" becomes "+10".
            value.startsWith(prefix) -> value
            else -> prefix + value
        }
    }

    fun displayTarget(): String {
        val target = targetStartValue?.trim().orEmpty().ifEmpty { targetValue?.trim().orEmpty() }
        return if (target.isEmpty()) "--" else target
    }

    /**
     * An explicit isHit wins; otherwise only hitFlag 1 counts as a hit, so a null hitFlag gives
     * false.
     */
    fun resolvedHit(): Boolean = isHit ?: (hitFlag == 1)
}
