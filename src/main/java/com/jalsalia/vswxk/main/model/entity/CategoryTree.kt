/*
 * Serializable holder for a group type, its display name and an optional list of groups.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class CategoryTree(
        val groupType: String? = null,
        val groupTypeName: String? = null,
        val groups: List<Group>? = null
) : Serializable
