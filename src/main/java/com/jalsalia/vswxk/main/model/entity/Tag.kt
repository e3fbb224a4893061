/*
 * Serializable tag pair whose id and name both default to null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Tag(
    val tagId: String? = null,
    val tagName: String? = null
) : Serializable
