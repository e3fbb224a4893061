/*
 * Serializable named group of tags, and every field defaults to null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Group(
    val groupId: String? = null,
    val groupName: String? = null,
    val tags: List<Tag>? = null
): Serializable
