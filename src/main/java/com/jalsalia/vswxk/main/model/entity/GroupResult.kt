/*
 * Wrapper holding a non-null list of GroupEntity items.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class GroupResult(
    val groupList: List<GroupEntity>
)
