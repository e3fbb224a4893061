/*
 * Selectable group row; isChecked is mutable and starts false.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class GroupEntity(
    val groupNo: String,
    val groupName: String,
    var isChecked: Boolean = false
)
