package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

/**
 * 角色标记
 */
@Keep
data class IdentityTag(
        val tagCode: String?,
        val tagName: String?,
        val tagType: String?,
        val priority: Int?)
