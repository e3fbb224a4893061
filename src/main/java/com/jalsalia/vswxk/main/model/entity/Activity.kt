/*
 * Nullable activity fields, all defaulting to null so Activity() builds an empty one; Serializable
 * allows Java object serialization.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Activity(
    val activityId: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val placeholders: List<String>? = null,
    val ruleUrl: String? = null
) : Serializable
