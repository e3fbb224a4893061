package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Serializable, so a sort option can pass through Java serialization.
 */
@Keep
data class SortField(
    val fieldName: String?,
    val fieldNameDesc: String?,
    val sort: String?
): Serializable
