/*
 * Carries optional reminder text, placeholder strings and a destination URL, and is Serializable.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LotteryReminder(
        val reminderText: String? = null,
        val placeholders: List<String>? = null,
        val destUrl: String? = null) : Serializable
