/*
 * Groups EdgeItemModel entries, and packages defaults to an empty list when not passed.
 */
package com.jalsalia.vswxk.smartmate.bean

import androidx.annotation.Keep

@Keep
data class EdgeGroupModel(
    val packages: List<EdgeItemModel> = listOf(),
)
