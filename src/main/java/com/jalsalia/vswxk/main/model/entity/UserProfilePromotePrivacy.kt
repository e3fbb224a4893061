/*
 * Holds nullable string visibility settings for income, order amount and order count, and is
 * Serializable.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UserProfilePromotePrivacy(
    val incomeVisible: String?,
    val orderAmountVisible: String?,
    val orderCountVisible: String?,
): Serializable
