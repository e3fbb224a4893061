/*
 * Serializable pair of a tab name and a goods ID string, with a check that both hold text.
 */
package com.jalsalia.vswxk.main.model.entity

import java.io.Serializable

data class CustomTabConfig(
    val tabName: String? = null,
    val goodsIds: String? = null
) : Serializable {
    /**
     * 自定义Tab配置是否可用于当前展示。
     */
    fun isValidForDisplay(): Boolean {
        // If either field is null, empty or whitespace-only, the result is false.
        return !tabName.isNullOrBlank() && !goodsIds.isNullOrBlank()
    }
}
