/*
 * Describes one module with its version, a numeric type and its EdgeResourceModel list.
 */
package com.jalsalia.vswxk.smartmate.bean

import androidx.annotation.Keep

@Keep
data class EdgeItemModel(
    val module: String = "",
    val version: String,
    val type: Int = 0,
    val resourceInfos: List<EdgeResourceModel> = listOf()
)
